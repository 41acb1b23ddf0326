/*
 * Holds shared constants for the updater's Swing dialogs: pixel sizes and margins for hand-placed
 * components, window titles and label texts, user-facing info, warning and error messages, button
 * captions and tooltips, string keys for dialog requests and button actions, a property name and
 * mouse button numbers. Classes take these in by implementing the interface, as AboutDialog does,
 * and then use the names unqualified. Several message strings are fragments that begin or end with
 * a space, colon or newline so that other text can be joined to them.
 */
package com.st.microxplorer.plugins.updater.gui;

/**
 * Common Constants to algorithm and interface
 *
 */
public interface GuiConstants {

	/** Main Dialog dimension */
	static final int UpdaterSettings_Width = 600;
	/**
	 * Like every field here, this is implicitly public, static and final, so the written modifiers
	 * change nothing and each value is a compile-time constant inlined into the classes that read
	 * it; AboutDialog sizes itself by its own 400 by 200 constants rather than by these.
	 */
	static final int UpdaterSettings_Height = 500;

	/**
	 * AboutDialog subtracts twice this side border from its window width, and this plus
	 * Border_WindowsTopCte from its height, to get the area left for placed components, for
	 * example 400 - 8 = 392 and 200 - 34 = 166.
	 */
	static final int Border_WindowsWidthCte = 4;
	static final int Border_WindowsTopCte = 30;

	/**
	 * Gaps kept between components and the edges of that area; in AboutDialog they surround the
	 * icon, the text and the close button.
	 */
	static final int Border_HMarginCte = 10;
	static final int Border_VMarginCte = 10;

	/**
	 * Standard button size; AboutDialog centres a button of this width at (area width - 100) / 2
	 * and keeps its bottom edge one vertical margin above the bottom of the area.
	 */
	static final int Button_WidthCte = 100;
	static final int Button_HeightCte = 25;
	static final int Button_SeparatorCte = 20;
	static final int RadioButton_HeightCte = 25;
	static final int Field_VerySmallWidthCte = 30;
	static final int Field_SmallWidthCte = 60;
	static final int Field_MiddleWidthCte = 90;
	static final int Field_LargeWidthCte = 150;
	static final int Field_HeightCte = 20;
	static final int Field_SeparatorCte = 5;
	static final int Combo_WidthCte = 300;
	static final int Combo_HeightCte = 40;
	static final int CheckBox_WidthCte = 250;
	static final int CheckBox_HeightCte = 25;
	/**
	 * Small square icon size, 14 by 14 pixels, with a 10 pixel gap.
	 */
	static final int Icon_WidthCte = 14;
	static final int Icon_HeigthCte = 14;
	static final int Icon_SeparatorCte = 10;

	/** Dialog Name */
	static final String Title_CheckForUpdateCte = "Check Firmware & Software";
	static final String Title_DownloadUpdateCte = "Download selected Firmware & Software";
	static final String Title_LoadLocalFileCte = "Load selected File";
	static final String Title_MxInstallCte = "STM32CubeMX Update";
	static final String Title_UpInstallCte = "STM32CubeUpdater Update";
	static final String Title_DbInstallCte = "STM32CubeMX First Launch : Checking Files";
	static final String Title_SelectLocalFileCte = "Select a STM32Cube Package File";
	static final String Title_UrlFileDownloadCte = "Download selected Files";
	static final String Label_StartCheckingUpdateCte = "Checking for Update ...";
	static final String Label_StartFileUpdateCte = "Download for Files Update ...";
	static final String Label_StartLocalLoadCte = "Load selected File ...";
	static final String Label_StartFileCopyCte = "Copy Files for Update ...";

	static final String Label_TechnicalDescriptionCte = "Technical Description";

	static final String Label_StartFilesCountCte = "Check Files ...";
	static final String Label_StartFilesDeleteCte = "Delete old Files ...";
	static final String Label_StartFilesCopyCte = "Copy new Files ...";

	/** Settings Tab name */
	static final String TabName_UpdaterSettingCte = "Updater Settings";
	static final String TabName_ConnectionParametersCte = "Connection Parameters";
	static final String Label_SettingRepositoryCte = "Firmware Repository";
	static final String Label_SettingRepoFolderCte = "Repository Folder";
	static final String Label_CheckUpdateCte = "Check and Update Settings";
	static final String Label_ManualCheckCte = "Manual Check";
	static final String Label_AutomaticCheckCte = "Automatic Check";
	static final String Label_IntervalCheckCte = "Interval between two Checks (days)";
	static final String Label_PatchUpdateCte = "Automaticaly Update for a Patch";
	static final String Label_StartupPanelCte = "Startup Settings";
	static final String Label_StartupCheckCte = "Automatically start STM32CubeUpdater at session logon.";
	static final String Label_KeepAliveCte = "Automatically start STM32CubeUpdater at session logon, and exit if no update available.";

	static final String Label_ProxyServerTypeCte = "Proxy Server Type";
	static final String Label_NoProxyCte = "No Proxy";
	static final String Label_SystemProxyCte = "Use System Proxy Parameters";
	static final String Label_ManualConfigProxyCte = "Manual Configuration of Proxy Server";
	static final String Label_ProxyHttpCte = "Proxy HTTP";
	static final String Label_OneProxySelectCte = "Use this Proxy Server for all Protocols";
	static final String Label_ProxyFtpCte = "Proxy FTP";
	static final String Label_ProxyPortCte = "Port";
	static final String Label_ProxyAuthCte = "Authentication";
	static final String Label_AuthRequiredCte = "Require Authentication";
	static final String Label_AuthLogginCte = "User Login";
	static final String Label_AuthPasswordCte = "Password";
	static final String Label_ConfirmPasswordCte = "Confirm Password";

	/** Software type Name **/
	static final String Comment_PackTypeDefaultCte = "Software";
	static final String Comment_PackTypeMicroXplorerCte = "Software to configure and manage STM32 MCUs";
	static final String Comment_PackTypeUpdaterCte = "Software to load and update Firmwares Packages";
	static final String Comment_PackTypeFwPackageCte = "Firmware Package for Family STM32";

	/** Error Message */
	static final String UpdaterAlreadyUsingCte = "Updater is already in use." +"\n"+ 
	"Check if an Updater windows is already open and close it." +"\n"+
	"Then, please retry launching the Updater after few seconds.";
	
	/**
	 * These error texts are joined with newline characters so each one displays as several lines;
	 * as concatenations of literals they remain compile-time constants.
	 */
	static final String UpdaterAlreadyCheckCte = "Updater is already in use and checking Server." + "\n"+ 
	"Then, please retry launching the Updater after few seconds.";

	
	/**
	 * Same first two lines as UpdaterAlreadyUsingCte, but this ends with a newline instead of the
	 * retry sentence, so further text can follow.
	 */
	static final String UpdaterAlreadyUsing2Cte = "Updater is already in use." +"\n"+ 
													"Check if an Updater windows is already open and close it." +"\n";
	/**
	 * Neither subject string ends with a space, while UpdaterAndMx_UsingCte begins with one, so
	 * either subject followed by it reads as a single sentence.
	 */
	static final String UpdaterAndMx_MxSoftCte = "A 'STM32CubeMX'";
	static final String UpdaterAndMx_UpSoftCte = "A 'STM32Cube Updater' (or another 'STM32CubeMX')";
	static final String UpdaterAndMx_UsingCte = " software is downloading to the Repository folder.\n" +
	"Please wait for the download to complete and retry\n";

	/**
	 * Each busy reason ends with a newline. The two request strings below have no final stop, and
	 * UpdaterBusy_BeforeExitCte begins with a space, so a request can be followed directly by it.
	 */
	static final String UpdaterBusy_NewLibCte = "'New Library Manager' window is open.\n";
	static final String UpdaterBusy_CheckLibCte = "'Check Update Manager' window is open.\n";
	static final String UpdaterBusy_SettingCte = "'Updater Setting' window is open.\n";
	static final String UpdaterBusy_DirectLoadCte = "STM32Cube Firmware package download is ongoing.\n";
	static final String UpdaterBusy_LoadUrlFilesCte = "STM32Cube Files download is ongoing.\n";

	static final String UpdaterBusy_CloseCancelCte = "Please close it (or cancel current operation)";
	static final String UpdaterBusy_CancelCte = "Please cancel download";
	static final String UpdaterBusy_BeforeExitCte = " before exiting STM32CubeMX.\n";
	
	/** Button Name */
	static final String Button_BrowseCte = "Browse";
	static final String Button_CancelCte = "Cancel";
	static final String Button_ExitCte = "Exit";
	/**
	 * AboutDialog uses this both as the button caption and as its action command, so changing the
	 * text changes the value matched on click as well.
	 */
	static final String Button_CloseCte = "Close";
	static final String Button_OkCte = "OK";
	static final String Button_InstallCte = "Install Now";
	/**
	 * Each ToolTips_ text sits next to the caption of the button it describes: Install, Check and
	 * From Local.
	 */
	static final String ToolTips_InstallCte = "Download and Install Firmware Package from ST Server";
	static final String Button_CheckCte = "Check";
	static final String ToolTips_CheckCte = "Check ST Server";
	static final String Button_CheckServerCte = "Check Connection";
	static final String Button_LocalFileCte = "From Local ...";
	static final String ToolTips_LocalFileCte = "Install Firmware Package from local folder";

	/** Info Message Handler */
	static final String ProgressDialog_setText = "Dialog_SetText";
	static final String ProgressDialog_setErrorText = "Dialog_SetErrorText";
	static final String ProgressDialog_setInfoDialog = "Dialog_SetInfoDialog";
	static final String ProgressDialog_setErrorDialog = "Dialog_SetErrorDialog";
	static final String ProgressDialog_setIndeterminate = "Dialog_SetInde";
	static final String ProgressDialog_setProgress = "Dialog_SetProgress";
	static final String ProgressDialog_setProgressText = "Dialog_SetProgressText";
	static final String ProgressDialog_setProgressVisible = "Dialog_SetProgressVisible";
	static final String ProgressDialog_setOkButton = "Dialog_SetOkButton";
	static final String ProgressDialog_pressOkButton = "Dialog_PressOkButton";
	static final String ProgressDialog_setCancelButton = "Dialog_SetCancelButton";
	static final String ProgressDialog_OkButton = "Dialog_OkButton";
	static final String ProgressDialog_CancelButton = "Dialog_CancelButton";
	static final String ProgressDialog_setVisible = "Dialog_SetVisible";

	static final String UpdaterDialog_CheckServerButton = "Updater_CheckServerButton";
	static final String UpdaterDialog_CheckConnectionButton = "Updater_CheckConnectionButton";	
	static final String UpdaterDialog_InstallButton = "Updater_InstallButton";
	static final String UpdaterDialog_CloseButton = "Updater_CloseButton";
	static final String UpdaterDialog_OkButton = "Updater_OkButton";
	static final String UpdaterDialog_CancelButton = "Updater_CancelButton";
	static final String UpdaterDialog_LocalFileButton = "Updater_LocalFileButton";

	/**
	 * Two further keys that use their own prefixes, NewObject_ and Update_, so they also stay
	 * distinct from the keys above.
	 */
	static final String NewObjectManager_AtLeastOneSelected = "NewObject_AtLeastOneSelected";
	static final String UpdateManager_AtLeastOneSelected = "Update_AtLeastOneSelected";

	/** Information Message To Screen */
	static final String Info_UpdaterLoadOnGoingCte = "Download Updater File";
	static final String Info_CheckOnGoingCte = "Check Server on going ...";
	static final String Info_UpdaterLoadOkCte = "Download Update File OK";
	static final String Info_FilesLoadServerConnectionCte = "Connection to HTTP Server ...";
	static final String Info_CheckSelectedFilesCte = "Checking selected Files for update...";
	static final String Info_FilesLoadOnGoingCte = "Download and Unzip selected Files";
	/**
	 * Ends with a space so a file name can be appended directly.
	 */
	static final String Info_FileLoadOnGoing2Cte = "Download File ";
	static final String Info_FilesLoadOkCte = "Download and Unzip selected Files OK";
	
	/**
	 * Ends with a colon and a newline, so a list of failed files can follow on the next lines.
	 */
	static final String Error_FilesLoadFail1Cte = "These Files have problem during Download : \n";
	static final String Error_FilesLoadFail2Cte = "Problem during Download and/or Unzip selected Files";
	static final String Error_FilesLoadDownloadFailCte = "Problem during Download of File";
	static final String Error_FilesLoadSaveFailCte = "Cannot save downloaded File";
	static final String Error_FilesLoadUserCancelCte = "User Cancel Download";

	static final String Error_FilesLoadServerConnexionCte = "Problem during Server Connexion";
	static final String Error_FileHttpNotFoundCte = "Problem file not found on Server";
	/**
	 * Ends with a colon and a space so detail text can be appended.
	 */
	static final String Warning_FilesLoadServerConnexionCte = "Warning during Server Connexion : ";
	/**
	 * Directs the user to a settings path whose last part matches TabName_ConnectionParametersCte.
	 */
	static final String Error_FilesLoadServerAccessCte = "Error during Access to HTTP Server." +"\n"+
			"Please check Proxy settings under 'Help > Updater Settings > Connection Parameters'.";

	static final String Info_LocalLoadOnGoingCte = "Load selected Files";
	static final String Info_LocalLoadVerifyRepositoryOkCte = "Verify Repository";
	static final String Info_LocalLoadVerifyMD5OkCte = "Verify File Integrity";
	static final String Info_LocalLoadOkCte = "Load selected File OK";
	/**
	 * Starts and ends with a newline so it can sit between other message lines; the button it
	 * names is the one captioned Button_LocalFileCte.
	 */
	static final String Info_FilesCanLocalLoadCte = "\nFor unavailable files, you can load them manually with the 'From Local' button.\n";
	static final String Error_LocalLoadNotManagedCte = "This Package version is not managed on this version of STM32CubeMX.";
	static final String Error_LocalLoadAlreadyAvailableCte = "This Package version is already available on Current STM32CubeMX Repository.";
	static final String Error_LocalLoadUnzipFailCte = "Problem during Unzip of File.";
	static final String Error_LocalLoadFailCte = "Problem during load selected File";


	/**
	 * A dotted key name rather than display text.
	 */
	static final String PropertyName_FilePathNameCte = "Updater.LocalFilePathName";
	
	/**
	 * These numbers equal java.awt.event.MouseEvent.BUTTON1, BUTTON2 and BUTTON3, the values
	 * MouseEvent.getButton returns for the first three buttons.
	 */
	static final int Mouse_LeftButtonCte = 1;
	static final int Mouse_MiddleButtonCte = 2;
	static final int Mouse_RightButtonCte = 3;
}
