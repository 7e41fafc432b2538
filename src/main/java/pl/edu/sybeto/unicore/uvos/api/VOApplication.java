/*
 * Carries one VO application as fetched from the server and shown by printing it whole; the
 * applicant, status and optional CSR, certificate and notes are kept as given.
 */
package pl.edu.sybeto.unicore.uvos.api;

/**
 * An application for the form formId, optionally with a certificate signing request.
 */
public class VOApplication
{
	private int id;
	/**
	 * Id of the application form this application was filled for.
	 */
	private int formId;
	private Identity applicant;
	private ApplicationStatus status;
	private String csr;
	private String certificate;
	private String notes;

	public VOApplication(int id, int formId, Identity applicant, ApplicationStatus status, String csr,
			String certificate, String notes)
	{
		this.id = id;
		this.formId = formId;
		this.applicant = applicant;
		this.status = status;
		this.csr = csr;
		this.certificate = certificate;
		this.notes = notes;
	}

	public int getId()
	{
		return id;
	}

	public int getFormId()
	{
		return formId;
	}

	public Identity getApplicant()
	{
		return applicant;
	}

	public ApplicationStatus getStatus()
	{
		return status;
	}

	public String getCsr()
	{
		return csr;
	}

	public String getCertificate()
	{
		return certificate;
	}

	public String getNotes()
	{
		return notes;
	}

	@Override
	public String toString()
	{
		// Builds a multi-line report: a header line, then notes, CSR and certificate, each on its
		// own lines and each left out when null.
		return "Application " + id + " for form " + formId + " by " + applicant + ": " + status
				+ (notes == null ? "" : "\nNotes: " + notes) + (csr == null ? "" : "\nCSR:\n" + csr)
				+ (certificate == null ? "" : "\nCertificate:\n" + certificate);
	}
}
