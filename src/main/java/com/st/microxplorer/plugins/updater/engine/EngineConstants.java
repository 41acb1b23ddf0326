/*
 * Shared constant values for the updater engine: file and directory name fragments, server
 * locations, property-event names, and numeric codes for updater modes, check results and proxy
 * and scheduling options. It also holds the section and key names of the settings file with their
 * default values, and time units in milliseconds. Classes pick them up by implementing the
 * interface, as LoadLocalFilesThread does, so the names are used unqualified. The values have no
 * behaviour of their own; the stored value is what gets compared, written to the settings file or
 * sent as an event name, so changing one changes what every user reads or writes.
 */
package com.st.microxplorer.plugins.updater.engine;

/**
 * Interface fields are implicitly public, static and final. The String and int ones here are
 * compile-time constants, so a class compiled against them holds the value itself and sees a
 * change only when it is recompiled.
 */
public interface EngineConstants 
{
	
  /*-[ Update file Constants ]-------------------------------------------*/
  
  public final static String UpdaterZipFileNameCte="updaters.zip";
  
  /*-[ Updater User Directory Constants ]-------------------------------------------*/
  public final static String Stm32UserDirCte="/.stm32cubemx/";
  /**
   * Directory fragments start and end with a slash, so concatenating a base path, a fragment and a
   * file name gives single separators throughout.
   */
  public final static String StandAloneUserDirCte="/.stm32cubeup/";
  
  public final static String IniFileNameCte="updater.ini";
  
  public static final String UpdaterFileNameCte="updaters.xml";
  public static final String CheckFileNameCte="checkcomputer.xml";
  
  public final static String LockSoftFileNameCte="lockupdater.txt";
  public final static String LockDownloadFileNameCte="lockdownload.txt";
  
  public final static String PackageFileNameCte="package.xml";

  /**
   * Extensions keep their leading dot, and the compressed tar one has two parts, so the text after
   * the last dot of such a name is only .bz2.
   */
  public final static String FileExtension_ZipCte=".zip";
  public final static String FileExtension_TarBz2Cte=".tar.bz2";
  public final static String FileExtension_PackCte=".pack";
  public final static String Url_HttpStartCte="http://";
  public final static String Url_FtpStartCte="ftp://";

  /*-[ Updater Directory Constants ]-------------------------------------------*/
  
  public final static String UpdaterUserDirCte="/.stm32cubemx/plugins/updater/";
  public final static String UpdaterUserDataBaseCte="/.stm32cubemx/databases/";
  
  public final static String DefaultRepositoryDirCte="/STM32Cube/Repository/";
  
  public final static String GenericDbDirCte="/db/";
  public final static String UpdaterDbDirCte="/plugins/updater/";
  
  public final static String UpdaterLoadedSoftDirCte="/loadedSoftware/";
  
  public final static String UpdaterMxSoftNameCte="STM32CubeMX";
  public final static String UpdaterMxSoftNameDbgCte="IOConfigurator";
  public final static String UpdaterUpSoftNameCte="STM32CubeUpdater";

  public final static String UpdaterHtmlNoteDirCte="/html/";
  
  public final static String UpdaterServerTestDirCte="/testserver/";
  
  public final static String ZipOldDbDirCte="/olddb/";

  /*-[ Argument Constants ]-------------------------------------------*/
  
  public final static String Arg_SoftUpdateCte="SoftUpdate";
  public final static String Arg_StartWindowsCte="StartWindows";
	
  
  /*-[ Server constant ]-------------------------------------------*/

  public static final String Server_UtilityFolderName="utility/";
  /**
   * The FTP server name carries no scheme, while both HTTP server names already begin with the
   * text of Url_HttpStartCte.
   */
  public final static String Server_FtpServerName="ftp.vendor.example";
  public final static String Server_HttpServerName="http://www.vendor.example";
  public final static String Server_FilesRootName="/st-web-ui/static/active/en/st_prod_software_internet/resource/technical/software/utility/";
  
  public final static String TestServer_HttpServerName="http://www.testserver.example";
  public final static String TestServer_FilesRootName="/s3/stm_test/software/utility/";
  public final static String TestServer_BetaRootName="/Beta/";
  /**
   * Every version extension here begins with a dash, and TestServer_AnyVersionExtension is that
   * dash alone.
   */
  public final static String TestServer_AnyVersionExtension="-";
  public final static String TestServer_AlphaVersionExtension="-A";
  public final static String TestServer_AlphaFilesRootName="/sa/stm_test/software/utility/";
  public final static String TestServer_BetaVersionExtension="-B";
  public final static String TestServer_BetaFilesRootName="/sb/stm_test/software/utility/";
  public final static String TestServer_ReleaseVersionExtension="-RC";
  
  /*-[ Log constant ]-------------------------------------------*/

  public final static String UpdaterTagCte="[Updater] ";
  
  
  /*----------------------------------------------------------------------------
   |  Class variables
   +---------------------------------------------------------------------------*/
    
  public final static String DownLoadSentenceListCte[]=
  {
		"None",
		"Ok",
		" (Cannot unzipped)",
		" (MD5 file checksum is not good)",
		" (Problem during download)",
		" (Not yet available)",
		" (Dependency, no loaded)"
  };
  
  /*-[ Updater Type Constant ]-------------------------------------------*/
  
  
  public final static int Updater_StandardCte=0;
  /**
   * Updater types are 0 for standard (just above), 1 for stand-alone and 2 for the plug-in form;
   * Default_SoftTypeCte further down selects 0.
   */
  public final static int Updater_StandAloneCte=1;
  public final static int Updater_EclipsePluginCte=2;

  public final static int Updater_DisplayAllFwPacks=0;
  public final static int Updater_DisplayMxSupportedFwPacks=1;
  public final static int Updater_DisplayMxCurrentFwPacks=2;
  
  /**
   * Defined by reference, so it stays equal to Updater_DisplayMxSupportedFwPacks, value 1.
   */
  public final static int Updater_DisplayMxFwPacksDefault=Updater_DisplayMxSupportedFwPacks;
  
  /**
   * Error is -1 and no change is 0; the other results are distinct powers of two (1, 2, 4, 16,
   * 32), so several can share one int through OR. For example, an MX change plus a firmware patch
   * is 1|32 = 33, and an AND with each value picks it back out. The value -1 has every bit set, so
   * a bit test on it would report every flag; it only stands apart when compared for equality.
   */
  public final static int CheckUpdate_Error=-1;
  public final static int CheckUpdate_NoChange=0;
  public final static int CheckUpdate_MXChange=1;
  public final static int CheckUpdate_DBChange=2;
  public final static int CheckUpdate_FWChange=4;
  
  public final static int CheckUpdate_MXPatch=16;
  public final static int CheckUpdate_FWPatch=32;
  
  /**
   * These strings are used as PropertyChangeSupport property names; LoadLocalFilesThread fires
   * LoadFilesResult_SetState to its parent. The listener receives the string value, spelled as
   * shown, not the constant name.
   */
  public final static String LoadUpdateResult_SetState="LoadResutState";
  public final static String LoadFilesResult_SetState="LoadFilesState";
  public final static String CheckResult_SetState="CheckResutState";
  public final static String LoadUrlFilesResult_SetState="LoadUrlFilesState";
 
  /**
   * LoadLocalFilesThread compares ComputerFile.checkFirmwareRelease against these codes and
   * accepts only CheckPresence_None, so a value of 1 or 2 blocks a load.
   */
  public final static int CheckPresence_None=0;
  public final static int CheckPresence_Release=1;
  public final static int CheckPresence_Patch=2;
  
  public final static int DownLoadType_None=0;
  public final static int DownLoadType_Release=1;
  public final static int DownLoadType_Patch=2;
  
  /*-[ Main window Updater status Constants ]-------------------------------------------*/
  
  public final static int MainStatus_NoneCte=0;
  public final static int MainStatus_UpdateCte=1;
  public final static int MainStatus_NewLibraryCte=2;
  public final static int MainStatus_SettingCte=3;
  public final static int MainStatus_DirectLoadCte=4;
  public final static int MainStatus_LoadUrlFilesCte=5;
  
  /*-[ Updater.ini variables Constants ]-------------------------------------------*/
  
  public final static String Section_TimeDateCte="TimeDate";
  /**
   * Sections and keys are used in pairs, section first, as in getProperty(Section_PathCte,
   * Key_RepositoryPathCte). A key name alone does not identify a value; each key belongs to the
   * section declared before it.
   */
  public final static String Key_CheckTypeCte="CheckType";
  public final static String Key_IntervalDayCheckCte="IntervalDayCheck";
  public final static String Key_LastCheckCte="LastCheck";
  
  public final static String Key_PatchUpdateCte="PatchUpdate";
  public final static String Key_KeepAliveCte="KeepAlive";

  /**
   * Defaults for these proxy keys, further down, are drawn from the ProxyType, ProxyUse, ProxyAuth
   * and ProxyTest codes.
   */
  public final static String Section_ProxyCte="Proxy";
  public final static String Key_ProxyTypeCte="Type";
  public final static String Key_HttpProxyNameCte="HttpName";
  public final static String Key_HttpProxyPortCte="HttpPort";
  public final static String Key_ProxyUseCte="OneProxy";
  public final static String Key_FtpProxyNameCte="FtpName";
  public final static String Key_FtpProxyPortCte="FtpPort";
  public final static String Key_ProxyAuthCte="Authentification";
  public final static String Key_UserLogginCte="User";
  public final static String Key_UserPasswordCte="Password";
  public final static String Key_ProxyTestCte="Test";

  public final static String Section_VersionCte="Version";
  public final static String Key_DataBaseVersionCte="DbVersion";
  public final static String Key_SoftwareTypeCte="SoftType";
  public final static String Key_SoftwareVersionCte="SoftVersion";
  
  public final static String Section_PathCte="Path";
  public final static String Key_RepositoryPathCte="RepositoryPath";
  public final static String Key_UpdaterPathCte="UpdaterPath";
  public final static String Key_SoftwarePathCte="SoftwarePath";
  public final static String Key_LocalFilePathCte="LocalFilePath";
  
  public final static String Section_ReStartCte="ReStart";
  public final static String Key_SoftCopyCte="SoftCopy";
  public final static String Key_StartResultCte="StartResult";
  
  public final static String Section_WindowSizeCte="WindowSize";
  public final static String Key_NewLibWidthCte="NewLibWidth";
  public final static String Key_NewLibHeightCte="NewLibHeight";
  public final static String Key_CheckLibWidthCte="CheckLibWidth";
  public final static String Key_CheckLibHeightCte="CheckLibHeight";
  
  public final static String Section_OptionsCte="Options";
  public final static String Key_DisplayFwPacksCte="DisplayFwPacks";

  
  /*-[ CheckType variables Constants ]-------------------------------------------*/
  
  public final static int CheckType_ManualCte=0;
  public final static int CheckType_AutomaticCte=1;

  /*-[ PatchUpdate variables Constants ]-------------------------------------------*/
  public final static int PatchUpdate_ManualCte=0;
  public final static int PatchUpdate_AutomaticCte=1;

  /*-[ ProxyType variables Constants ]-------------------------------------------*/
  public final static int ProxyType_NoProxyCte=0;
  public final static int ProxyType_SystemProxyCte=1;
  public final static int ProxyType_ManualProxyCte=2;

  /*-[ ProxyUse variables Constants ]-------------------------------------------*/

  public final static int ProxyUse_AllUseCte=0;
  public final static int ProxyUse_OnlyHttpCte=1;

  /*-[ ProxyAuth variables Constants ]-------------------------------------------*/
  public final static int ProxyAuth_NoAuthCte=0;
  public final static int ProxyAuth_UserAuthCte=1;

  /*-[ ProxyTest variables Constants ]-------------------------------------------*/
  public final static int ProxyTest_NoneCte=0;
  public final static int ProxyTest_FailCte=1;
  public final static int ProxyTest_ValidCte=2;
 
  
  /*-[ FTPSERVER CONSTANT ]-------------------------------------------*/

  public final static String FtpServer_Login="anonymous";
  public final static String FtpServer_Password="";

  /*-[ Result copy after Restart variables Constants ]-------------------------------------------*/
  public final static int SoftCopy_NoCopyCte=0;
  public final static int SoftCopy_CopyCte=1;
  public final static int SoftCopy_PostCopyCte=2;
  
  /*-[ Default File Constants ]-------------------------------------------*/
  
  public final static int Default_CheckTypeCte=CheckType_AutomaticCte;
  /**
   * The default interval of 5 days equals 5 * Time_DayMillisecondsCte = 432,000,000 ms.
   */
  public final static int Default_IntervalDayCheckCte=5;
  /**
   * Written as the literal 0, which is the value of PatchUpdate_ManualCte, so the default is
   * manual only while both stay 0.
   */
  public final static int Default_PatchUpdateCte=0;
  
  public final static int Default_ProxyTypeCte=ProxyType_SystemProxyCte;
  public final static String Default_ProxyNameCte="";
  /**
   * The default port is held as the string 8080, unlike the int codes around it.
   */
  public final static String Default_ProxyPortCte="8080";
  public final static int Default_ProxyUseCte=ProxyUse_OnlyHttpCte;
  public final static int Default_ProxyAuthCte=ProxyAuth_NoAuthCte;
  public final static int Default_ProxyTestCte=ProxyTest_NoneCte;
  
  public final static int Default_SoftCopyCte=SoftCopy_NoCopyCte;
  public final static int Default_SoftTypeCte=Updater_StandardCte;
 
  /*-[ Time Calculation Constant ]-------------------------------------------*/
  public final static long Time_HourMillisecondsCte=60*60*1000;
  /**
   * 60*60*1000 is evaluated in int arithmetic and gives 3,600,000, well inside the int range,
   * before it is widened to long. The day value multiplies that long, so 24 * 3,600,000 =
   * 86,400,000 is computed as long.
   */
  public final static long Time_DayMillisecondsCte=24*Time_HourMillisecondsCte;
  
}
