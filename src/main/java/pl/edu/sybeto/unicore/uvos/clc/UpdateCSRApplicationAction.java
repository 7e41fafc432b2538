/*
 * Command that accepts a VO application and supplies its certificate: it parses the application
 * id, reads the certificate file, takes the confirmation flag and optional notes, and calls
 * processApplication with ACCEPT.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import pl.edu.sybeto.unicore.uvos.api.ApplicationActions;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class UpdateCSRApplicationAction extends AbstractAction
{
	UpdateCSRApplicationAction(ConnectionManager cm)
	{
		super(cm, "updateCSRApplication", "Accepts an application and fulfills its certificate request " +
				"with the certificate read from a file.\n" +
				"Syntax:\n" +
				"   updateCSRApplication <appId> <certificateFile> <sendEmail:true|false> [additionalNotes]\n" +
				"Example:\n" +
				"   updateCSRApplication 12 ann.pem true", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		int id;
		try
		{
			id = Integer.parseInt(args[1]);
		} catch (NumberFormatException nfe)
		{
			throw new InternalException(args[1] + " is not an integer.");
		}
		String certificate;
		try
		{
			// The file is read whole with the platform default charset; a read failure becomes an
			// InternalException naming the file.
			certificate = new String(Files.readAllBytes(Paths.get(args[2])));
		} catch (IOException e)
		{
			throw new InternalException("Can't read the file " + args[2] + ": " + e);
		}
		// Only 'true' in any case sets the flag; 'yes' or a typo gives false without an error.
		boolean sendConfirm = "true".equalsIgnoreCase(args[3]);
		String notes = null;
		// Notes come only from a fifth argument; without it null is sent.
		if (args.length > 4)
			notes = args[4];
		cm.voApps.processApplication(id, ApplicationActions.ACCEPT, notes, sendConfirm, certificate);
		System.out.println("VO application " + id + " was accepted with the certificate from " + args[2]);
		return true;
	}
}
