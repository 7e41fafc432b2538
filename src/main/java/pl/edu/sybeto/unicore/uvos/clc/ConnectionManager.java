/*
 * Gathers the service clients into one object that is handed to every command's constructor;
 * commands read the package-private fields directly, using cm.voMan or cm.voAuthz for changes and
 * cm.voQuery or cm.voQueryHistory for reads, and they choose the history client whenever qTime is
 * set.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.Date;

import pl.edu.sybeto.unicore.uvos.wsclient.api.UVOSAppsExtInterface;
import pl.edu.sybeto.unicore.uvos.wsclient.api.UVOSAuthZExtInterface;
import pl.edu.sybeto.unicore.uvos.wsclient.api.UVOSGLUEExtInterface;
import pl.edu.sybeto.unicore.uvos.wsclient.api.UVOSManagementExtInterface;
import pl.edu.sybeto.unicore.uvos.wsclient.api.UVOSQueryExtInterface;
import pl.edu.sybeto.unicore.uvos.wsclient.api.UVOSQueryHistoryExtInterface;

/**
 * The clients of the VO services shared by all actions. A non-null qTime makes the queries
 * answer as of that time.
 */
public class ConnectionManager
{
	UVOSManagementExtInterface voMan;
	UVOSAuthZExtInterface voAuthz;
	UVOSQueryExtInterface voQuery;
	UVOSQueryHistoryExtInterface voQueryHistory;
	UVOSAppsExtInterface voApps;
	UVOSGLUEExtInterface glueIP;
	/**
	 * Set once in the constructor, so one value applies to every read made through this manager.
	 */
	Date qTime;

	public ConnectionManager(UVOSManagementExtInterface voMan, UVOSAuthZExtInterface voAuthz,
			UVOSQueryExtInterface voQuery, UVOSQueryHistoryExtInterface voQueryHistory,
			UVOSAppsExtInterface voApps, UVOSGLUEExtInterface glueIP, Date qTime)
	{
		this.voMan = voMan;
		this.voAuthz = voAuthz;
		this.voQuery = voQuery;
		this.voQueryHistory = voQueryHistory;
		this.voApps = voApps;
		this.glueIP = glueIP;
		this.qTime = qTime;
	}
}
