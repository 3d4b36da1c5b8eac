package MITI.util.text;

/**
 * Replacement of the text library's parameter description: what one "{n}" placeholder of a
 * message literal stands for.
 */
public class TextLiteralParameter {

    private String id;
    private String type;
    private String description;

    public TextLiteralParameter(String anId, String aType, String aDescription) {
        this.id = anId;
        this.type = aType;
        this.description = aDescription;
    }
}
