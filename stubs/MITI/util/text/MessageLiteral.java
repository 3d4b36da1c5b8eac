package MITI.util.text;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement of the text library's message literal: an id, a code, a text whose "{n}"
 * placeholders are filled from a value holder, and a severity.
 */
public class MessageLiteral {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");

    private String id;
    private String globalCode;
    private String text;
    private TextLiteralParameter[] parameters;
    private String severity;
    private PossibleCause[] causes;

    public MessageLiteral(String anId, String aGlobalCode, String aDefaultMessage,
            TextLiteralParameter[] aParameters, String aCallerSeverity, PossibleCause[] aCauses) {
        this.id = anId;
        this.globalCode = aGlobalCode;
        this.text = aDefaultMessage;
        this.parameters = aParameters;
        this.severity = aCallerSeverity;
        this.causes = aCauses;
    }

    public String getId() {
        return id;
    }

    public String getGlobalCode() {
        return globalCode;
    }

    public String getText() {
        return text;
    }

    void setText(String aText) {
        this.text = aText;
    }

    /** DEBUG is logged as FINE and ERROR as SEVERE; INFO and WARNING keep their names. */
    public Level getLevel() {
        if ("DEBUG".equals(severity))
            return Level.FINE;
        if ("ERROR".equals(severity))
            return Level.SEVERE;
        return Level.parse(severity);
    }

    /** A fresh holder for each call, so that callers sharing one literal don't mix values. */
    protected Object prapareForParameters() {
        return new HashMap();
    }

    protected void setParameterValue(Object holder, int index, String value) {
        ((Map) holder).put(Integer.valueOf(index), value);
    }

    /** The text with each "{n}" replaced by value n in one pass; a placeholder without a value stays. */
    protected String createParametrizedText(Object holder) {
        Matcher placeholder = PLACEHOLDER.matcher(text);
        StringBuffer result = new StringBuffer();
        while (placeholder.find()) {
            Object value = ((Map) holder).get(Integer.valueOf(placeholder.group(1)));
            placeholder.appendReplacement(result,
                    Matcher.quoteReplacement(value == null ? placeholder.group() : (String) value));
        }
        placeholder.appendTail(result);
        return result.toString();
    }
}
