package candle.fw.pres.dialogs;

///////////////////////////////////////////////////////////////////////////
///
/// AcceptCertificateErrorInfo holds error information
/// returned by AcceptCertificateManager.getAcceptCertificateErrorInfo()
///
public class AcceptCertificateErrorInfo
{

    /** general problems with the certificate */
    public static final int PARSING_ERROR = 0;
    /** the certificate chain is not trusted */
    public static final int NOT_TRUSTED_CA = 1;
    /** the signature in the certificate is not valid */
    public static final int INVALID_SIGNATURE = 2;
    /** certificate is for a different host name */
    public static final int NOT_MATCHING_HOST_NAME = 3;
    /** certificate has already expired */
    public static final int EXPIRED_DATE = 4;
    /** certificate is not yet valid */
    public static final int NOT_YET_VALID_DATE = 5;
    
    /**
     * Ids are the constants above. The dialog only tells NOT_TRUSTED_CA apart from all the others.
     */
    int id;
    String message;
    Object faulty;
    Object shouldBe;
    
    /**
     * Package-private, so entries are created only in this package. The manager here passes null
     * for both faulty and shouldBe.
     */
    AcceptCertificateErrorInfo(int id, String message, Object faulty, Object shouldBe)
    {
        this.id = id;
        this.message = message;
        this.faulty = faulty;
        this.shouldBe = shouldBe;
    }
    
    /** error id */
    public int getId()
    {
        return id;
    }
    
    /** descriptive error message */
    public String getMessage()
    {
        return message;
    }
    
    /** faulty element */
    public Object getFaulty()
    {
        return faulty;
    }
    
    /** correct element (if applicable) */
    public Object getShouldBe()
    {
        return shouldBe;
    }
}
