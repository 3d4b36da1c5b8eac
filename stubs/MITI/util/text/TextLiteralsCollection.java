package MITI.util.text;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Replacement of the text library's literal collection: a subclass lists its literals, and their
 * texts may be replaced from a localization document on the class path.
 */
public abstract class TextLiteralsCollection {

    protected abstract String getDocumentId();

    protected abstract void listAllTextLiterals(Map aMap);

    /**
     * Replaces each literal's text, by id, from the properties document named by getDocumentId()
     * beside the subclass, for the default locale. Without such a document the default texts stand.
     */
    public void loadLocalizations() {
        ResourceBundle localization;
        try {
            localization = ResourceBundle.getBundle(getClass().getPackage().getName() + "." + getDocumentId());
        } catch (MissingResourceException e) {
            return;
        }
        Map literals = new HashMap();
        listAllTextLiterals(literals);
        for (Iterator i = literals.values().iterator(); i.hasNext();) {
            MessageLiteral literal = (MessageLiteral) i.next();
            if (localization.containsKey(literal.getId()))
                literal.setText(localization.getString(literal.getId()));
        }
    }
}
