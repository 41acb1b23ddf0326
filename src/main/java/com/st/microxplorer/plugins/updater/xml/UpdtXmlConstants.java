/*
 * Shared constants for the updater: the element and attribute names of the package catalogue XML,
 * pack type codes and file-name prefixes, version suffix markers and numeric weights, status names
 * and download result codes. UpdaterFile matches the element and attribute names exactly,
 * including case, both when it reads a catalogue and when it writes one.
 */
package com.st.microxplorer.plugins.updater.xml;

public interface UpdtXmlConstants {
	/**
	 * Written as the root attribute by UpdaterFile.createFile.
	 */
	public static final String PackageDbVersion_Cte = "2.0";
	public static final String ComputerDbVersion_Cte = "2.0";

	/**
	 * Two-letter codes that tag the kind of a pack.
	 */
	public static final String PackType_MicroXplorerCte = "MX";
	public static final String PackType_UpdaterCte = "UP";

	public static final String PackFile_SoftwareCte = "stm32cube_";
	public static final String PackType_DataBaseCte = "DB";
	public static final String PackFile_DataBaseCte = "stm32cube_db_v";
	public static final String PackType_FirmwareCte = "FW";
	public static final String PackFile_FirmwareCte = "stm32cube_fw_";
	public static final String PackType_SnippetCte = "SP";

	public static final String PackType_SoftwareCte = "SW";
	public static final String PackFile_BaseCte = "stm32cube_";
	
	/**
	 * Suffix strings that mark pre-release or snapshot versions.
	 */
	public static final String SoftwareVersion_SnapshotCte = "-SNAPSHOT";
	public static final String PackFile_ReleaseExtensionCte = "RC";

	public static final String FileVersion_AlphaExtensionCte ="-A";
	public static final String FileVersion_BetaExtensionCte ="-B";
	public static final String FileVersion_ReleaseExtensionCte ="-RC";
	
	/**
	 * The negative shifts are ordered alpha (-100) below beta (-60) below release candidate (-30),
	 * and each magnitude stays within one patch step of 100.
	 */
	public static final int FileVersion_AlphaShiftCte = -100;
	public static final int FileVersion_BetaShiftCte = -60;
	public static final int FileVersion_ReleaseShiftCte = -30;
	/**
	 * Decreasing powers of ten for patch, minor and major weights; the minor weight is a thousand
	 * patch steps and the major weight is a hundred minor steps.
	 */
	public static final long FileVersion_PatchShiftCte = 100;
	public static final long FileVersion_MinorShiftCte = 100_000;
	public static final long FileVersion_MajorShiftCte = 10_000_000;

	public static final String Vendor_STCte = "STMicroelectronics";
	public static final String Vendor_STShortCte = "ST";

	public static final String Element_ComputerRootCte = "Computer";
	/**
	 * The tag UpdaterFile searches for when reading and sets as the root when writing.
	 */
	public static final String Element_AllPackagesRootCte = "Packages";
	public static final String Element_PackageRootCte = "Package";
	/**
	 * Group and entry element names matched by UpdaterFile's node readers.
	 */
	public static final String Element_SiteAccessCte = "SiteAccess";
	public static final String Element_AllSoftUpdatesCte = "SoftUpdates";
	public static final String Element_AllDataBaseCte = "DataBases";
	public static final String Element_AllFirmwareCte = "Firmwares";
	public static final String Element_AllSnippetCte = "Snippets";
	public static final String Element_SoftwareCte = "Software";
	public static final String Element_DataBaseCte = "DataBase";
	public static final String Element_FirmwareCte = "Firmware";
	public static final String Element_SnippetCte = "Snippet";

	public static final String Element_DataBaseReleaseCte = "DataBaseRelease";
	public static final String Element_FirmwareReleaseCte = "FirmwareRelease";

	public static final String Element_PackDescriptionCte = "PackDescription";
	public static final String Element_NoteCte = "Note";

	/**
	 * Url and SiteRoot must both be non-empty for a site access to count as compliant; SiteSubPath
	 * is read from each group element.
	 */
	public static final String Attribute_UrlCte = "Url";
	public static final String Attribute_SiteRootCte = "SiteRoot";
	public static final String Attribute_SiteSubPathCte = "SiteSubPath";

	public static final String Attribute_NameCte = "Name";
	public static final String Attribute_ReleaseCte = "Release";
	public static final String Attribute_ReleaseSizeCte = "ReleaseSize";
	public static final String Attribute_ReleaseMD5Cte = "ReleaseMD5";
	public static final String Attribute_PatchCte = "Patch";
	public static final String Attribute_PatchSizeCte = "PatchSize";
	public static final String Attribute_PatchMD5Cte = "PatchMD5";
	public static final String Attribute_StatusCte = "Status";
	public static final String Attribute_RootCte = "Root";

	public static final String Attribute_SoftwareCte = "Software";
	public static final String Attribute_DatabaseCte = "DataBase";
	public static final String Attribute_FirmwareCte = "Firmware";
	
	public static final String Attribute_ReleaseMaxCte = "ReleaseMax";
	public static final String Attribute_ReleaseMinCte = "ReleaseMin";
	
	/**
	 * Lifecycle status names for a package entry.
	 */
	public static final String Status_NewCte = "New";
	public static final String Status_ActiveCte = "Active";
	public static final String Status_DeprecatedCte = "Deprecated";
	public static final String Status_ObsoleteCte = "Obsolete";
	
	/**
	 * Distinct integer result codes from 0 to 7 for a download attempt.
	 */
	public static final int DownloadStatus_NoneCte = 0;
	public static final int DownloadStatus_FinishCte = 1;
	public static final int DownloadStatus_BadUnZipCte = 2;
	public static final int DownloadStatus_BadMD5Cte = 3;
	public static final int DownloadStatus_BadLoadCte = 4;
	public static final int DownloadStatus_CannotAccessCte = 5;
	public static final int DownloadStatus_NoDependancyCte = 6;
	public static final int DownloadStatus_UnZipOnlyCte = 7;
}
