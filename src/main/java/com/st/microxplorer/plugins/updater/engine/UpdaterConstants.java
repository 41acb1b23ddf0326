/*
 * Declares plain int constants in three independent groups: return codes 0 to 9, request
 * identifiers 1 to 12, and download modes 0 to 2; the groups reuse the same numbers, so a value
 * means something only within its own group.
 */
package com.st.microxplorer.plugins.updater.engine;

  /**
   * Definitions for constants manipulated by the UpdaterEngine object
   *
   */
  public interface UpdaterConstants {

    /**
     * Method return CR
     */
    int Updater_ReturnNotFoundCte = 0;
    int Updater_ReturnFoundCte = 1;
    int Updater_ReturnBusyCte = 2;
    int Updater_ReturnNotExistCte = 3;
    int Updater_ReturnFoundOldCte = 4;
    int Updater_ReturnStandAloneBusyCte = 5;
    int Updater_ReturnFoundSameReleaseCte = 6;
    int Updater_ReturnSmallSoftVersionCte = 7;
    int Updater_ReturnNotFoundButLocalCte = 8;
    /**
     * The return codes run from 0 to 9 with no gaps, so the next free code is 10.
     */
    int Updater_ReturnErrorOnOrderCte = 9;

    /**
     * Request identifiers start at 1, so 0 matches none of them.
     */
    int Updater_getMcuFirmwareNameListCte = 1;
    int Updater_getDbFirmwareNameListCte = 2;
    int Updater_getRepositoryFolderCte = 3;
    int Updater_checkFirmwareNameCte = 4;
    int Updater_loadFirmwarePackageCte = 5;
    int Updater_displaySetProxyCte = 6;
    int Updater_setSelectedDataBaseCte = 7;
    int Updater_checkProxyConnectionCte = 8;
    int Updater_getSelectedDataBaseCte = 9;
    int Updater_loadDataBasePackageCte = 10;
    int Updater_isDefaultDataBaseCte = 11;
    int Updater_loadUrlFileCte = 12;

    /**
     * Download modes reuse the values 0 to 2 of the return codes.
     */
    int Updater_LoadUrlFilesForceDownLoadCte = 0;
    int Updater_LoadUrlFilesDownLoadIfNewerCte = 1;
    int Updater_LoadUrlFilesDownLoadIfNotExistsCte = 2;

  } // interface UpdaterConstants
