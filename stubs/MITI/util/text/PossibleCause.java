package MITI.util.text;

/**
 * Replacement of the text library's possible cause of a message: what went wrong and what to do.
 */
public class PossibleCause {

    private String id;
    private String cause;
    private String action;

    public PossibleCause(String anId, String aCause, String anAction) {
        this.id = anId;
        this.cause = aCause;
        this.action = anAction;
    }
}
