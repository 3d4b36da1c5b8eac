package MITI.messages.SfCommon;

import MITI.util.text.MessageLiteral;
import MITI.util.text.PossibleCause;
import MITI.util.text.TextLiteralParameter;
import MITI.util.text.TextLiteralsCollection;

import java.util.Map;

/**
 * Replacement of the framework's common message literals: only the one that the provider uses.
 */
public class SFCM extends TextLiteralsCollection
{
  public static final String PREFIX = "SFCM";
  protected String getDocumentId() {return "SfCommon";}

// With One String parameter

public static class MessageInstance_String extends MessageLiteral
{
  public MessageInstance_String(String anId, String aGlobalCode, String aDefaultMessage,
    TextLiteralParameter[] aParameters, String aCallerSeverity, PossibleCause[] causes)
  {
    super (anId, aGlobalCode, aDefaultMessage, aParameters, aCallerSeverity, causes);
  }
  public String getGlobalCode()
  {
    return PREFIX + "_" + super.getGlobalCode();
  }
  public final String getMessage(String p1)
  {
    Object str = prapareForParameters();
    setParameterValue(str, 0, p1);
    return  "[" + getGlobalCode() + "] " + createParametrizedText(str);
  }
}

public static final MessageInstance_String INTERNAL_SERVICE_ERROR = 
new MessageInstance_String(
  "1",
  "INTERNAL_SERVICE_ERROR",
  "Internal service error: {0}",
  new TextLiteralParameter[]
  {
    new TextLiteralParameter("0", "String", ""),
  },
  "ERROR",
  null
);

static {new SFCM().loadLocalizations();}
protected void listAllTextLiterals(Map aMap)
{
  aMap.put(INTERNAL_SERVICE_ERROR.getId(), INTERNAL_SERVICE_ERROR);
}
};
