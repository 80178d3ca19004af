/*
 * Parses the XML body of a chat message whose root is osami. Type "ans" fills result, code and
 * text; type "evt" fills the rule id, the location fields and one Pair per pairs/pair element.
 * parseMessage returns true only for these two types and is the one writer of the fields, so the
 * getters are read after it returns true. Fields a parse does not touch keep their previous
 * values, which start as empty strings.
 */
package renletec;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.jivesoftware.smack.packet.Message;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Análisis de los mensajes del servidor de localización: respuestas (ans) y eventos (evt).
 */
public class LocationMessage {
    /**
     * Codificación del tipo de mensaje
     */
    public static final int ANSWER = 1;
    public static final int EVENT = 2;

    /**
     * Stays 0, which is neither ANSWER nor EVENT, until a parse succeeds.
     */
    private int messageTypeCode;
    private String result = "";
    private String code = "";
    private String text = "";
    private String ruleId = "";
    private String locName = "";
    private String locCoor = "";
    private String locDate = "";
    /**
     * Holds Pair objects in document order; parseMessage appends without clearing, so a second
     * event parsed on the same instance adds to the first one's pairs.
     */
    private Vector vPairs = new Vector();

    /**
     * Procesa el mensaje. Devuelve true si es una respuesta o un evento de localización.
     */
    public boolean parseMessage(Message message) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            //no se admiten DTD para evitar entidades externas
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // A null body throws here and also ends in false.
            Document doc = db.parse(new ByteArrayInputStream(message.getBody().getBytes("UTF-8")));
            XPath xpath = XPathFactory.newInstance().newXPath();
            // A missing attribute or another root element gives the empty string, so both branches
            // are skipped and the method returns false.
            String type = xpath.evaluate("/osami/@type", doc);
            if (type.equals("ans")) {
                messageTypeCode = ANSWER;
                result = xpath.evaluate("/osami/result", doc).trim();
                code = xpath.evaluate("/osami/code", doc).trim();
                text = xpath.evaluate("/osami/text", doc).trim();
                return true;
            }
            else if (type.equals("evt")) {
                messageTypeCode = EVENT;
                ruleId = xpath.evaluate("/osami/rule/id", doc).trim();
                locName = xpath.evaluate("/osami/location/name", doc).trim();
                locCoor = xpath.evaluate("/osami/location/coordinates", doc).trim();
                locDate = xpath.evaluate("/osami/location/date", doc).trim();
                // The paths inside the loop are relative to each pair node; inRange is true only
                // for "true" in any letter case, and a missing child gives "" or false.
                NodeList pairs = (NodeList) xpath.evaluate("/osami/pairs/pair", doc, XPathConstants.NODESET);
                for (int i = 0; i < pairs.getLength(); i++) {
                    Node pair = pairs.item(i);
                    vPairs.add(new Pair(xpath.evaluate("device/id", pair).trim(),
                            Boolean.parseBoolean(xpath.evaluate("inRange", pair).trim()),
                            xpath.evaluate("user/name", pair).trim()));
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public int getMessageTypeCode() {
        return messageTypeCode;
    }

    public String getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getLocName() {
        return locName;
    }

    public String getLocCoor() {
        return locCoor;
    }

    public String getLocDate() {
        return locDate;
    }

    public Vector getvPairs() {
        return vPairs;
    }
}
