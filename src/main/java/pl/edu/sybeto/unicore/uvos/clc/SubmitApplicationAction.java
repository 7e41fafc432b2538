/*
 * Command that submits a VO application: it parses the form id, resolves the applicant identity,
 * optionally reads a certificate request from a file and passes a PENDING application to the
 * connection's voApps, printing the id it returns.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import pl.edu.sybeto.unicore.uvos.api.ApplicationStatus;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.VOApplication;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class SubmitApplicationAction extends AbstractAction
{
	SubmitApplicationAction(ConnectionManager cm)
	{
		super(cm, "submitApplication", "Submits an application, optionally with a certificate request read from a file.\n" +
				"Syntax:\n" +
				"   submitApplication <formId> <dn|x509|email> <identity> [csrFile]\n" +
				"Example:\n" +
				"   submitApplication 3 email ann@example.com ann.csr", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		int formId;
		try
		{
			// A non-numeric form id is reported as an InternalException, not as a
			// NumberFormatException.
			formId = Integer.parseInt(args[1]);
		} catch (NumberFormatException nfe)
		{
			throw new InternalException(args[1] + " is not an integer.");
		}
		Identity id = getIdentity(args[2], args[3], null);
		if (id == null)
			return true;
		String csr = null;
		if (args.length > 4)
			try
			{
				// The whole file is read and decoded with the platform default charset; without a
				// fifth argument csr stays null.
				csr = new String(Files.readAllBytes(Paths.get(args[4])));
			} catch (IOException e)
			{
				throw new InternalException("Can't read the file " + args[4] + ": " + e);
			}
		// Id 0 is sent, and the id printed is the one returned; certificate and notes are null,
		// following the constructor order id, formId, applicant, status, csr, certificate, notes
		// used in XMLBeansMapper.
		int appId = cm.voApps.submitApplication(new VOApplication(0, formId, id, ApplicationStatus.PENDING, csr, null, null));
		System.out.println("Submitted VO application with id " + appId);
		return true;
	}
}
