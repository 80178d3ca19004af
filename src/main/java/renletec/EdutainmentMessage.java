package renletec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jivesoftware.smack.packet.Message;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Clase que sirve para análisis de mensajes
 */
public class EdutainmentMessage {
    /**
     * Codificación del tipo de mensaje
     */
    public static final int START_REQUEST = 1;
    public static final int STOP_REQUEST = 2;
    public static final int PING_REQUEST = 3;
    public static final int CONTENT_REQUEST = 4;
    /**
     * Codigos de error
     */
    public static final int NOT_XML_FORMAT = 1;
    public static final int NOT_EDUTAINMENT_MESSAGE = 2;
    public static final int NO_SUCH_MESSAGE_TYPE = 3;
    public static final int MISSING_USER_ID = 4;
    /**
     * Parámetros consultables
     */
    private int messageTypeCode;
    //si algún parámetro es erroneo se almacena el código de error para consultarlo
    private int errorCode = 0;
    /**
     * Fields keep their values across parses of the same instance and change only where a branch
     * below assigns them.
     */
    private String userId = "";
    private String courseId = "";
    private String courseURL = "";
    private String scoId = "";
    private String scoPath = "";
    private float scoTimestamp = 0;

    /**
     * Procesa el mensaje y obtiene los parámetros del mismo.
     * Devuelve true si se ha podido proceder al análisis completo del mensaje
     * o false si se ha producido algún error. el código de error se puede
     * consultar con getErrorCode().
     */
    public boolean parseMessage(Message message) {
        // errorCode is never reset. A message that is not XML sets NOT_XML_FORMAT; other
        // exceptions return false and leave it unchanged.
        try {
            //obtiene el mensaje tal como se ha recibido en forma de string xml
            String messageBody = message.getBody();
            //manejo del documento xml para consultas
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            //no se admiten DTD para evitar entidades externas
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            //convierte el mensaje con formato xml a un objeto Document
            //si el String no es xml válido, parse lanza SAXException
            // getBytes uses the platform default charset, while the parser decodes by the XML
            // declaration, so non-ASCII text can differ.
            Document doc = db.parse(new ByteArrayInputStream(messageBody.getBytes()));

            //fábrica XPath
            XPathFactory xpf = XPathFactory.newInstance();
            //compilador XPath que permite hacer consultas
            XPath xpath = xpf.newXPath();
            //nodo principal del árbol xml
            String mainElement = ((Node) xpath.evaluate("/*", doc, XPathConstants.NODE)).getNodeName();
            if (mainElement.equals("edutainment")) {
                //si el tipo de mensaje no es edutainment no analiza la clase de mensaje ni los datos de los mensajes.
                //obtiene el tipo de mensaje
                String messageType = (String) xpath.evaluate("/edutainment/@type", doc, XPathConstants.STRING);
                System.out.println(messageType);
                if (messageType.equals("clientStartReq")) {
                    messageTypeCode = START_REQUEST;
                    //obtiene el identificativo del usuario
                    userId = (String) xpath.evaluate("/edutainment/user/@id", doc, XPathConstants.STRING);
                    //obtiene el nodo del curso y lo pasa a Node
                    Node course = (Node) xpath.evaluate("/edutainment/course", doc, XPathConstants.NODE);
                    if (course != null) {
                        // The course id and URL come from element text, while the user and sco
                        // values come from attributes.
                        courseId = (String) xpath.evaluate("./id/text()", course, XPathConstants.STRING);
                        Node sco = (Node) xpath.evaluate("./sco", course, XPathConstants.NODE);
                        if (sco != null) {
                            scoId = (String) xpath.evaluate("./@id", sco, XPathConstants.STRING);
                            // A sco without a numeric timestamp makes parseFloat throw
                            // NumberFormatException: the message is refused (false).
                            scoTimestamp = Float.parseFloat((String) xpath.evaluate("./@timestamp", sco, XPathConstants.STRING));
                            scoPath = (String) xpath.evaluate("./@scoPath", sco, XPathConstants.STRING);
                        } else {
                            scoId = "";
                            scoPath = "";
                            scoTimestamp = 0;
                        }
                        courseURL = (String) xpath.evaluate("./url/text()", course, XPathConstants.STRING);
                    } else {
                        // Without a course element the ids, URL and timestamp are cleared.
                        courseId = "";
                        courseURL = "";
                        scoId = "";
                        scoPath = "";
                        scoTimestamp = 0;
                    }
                    return true;
                } else if (messageType.equals("clientStopReq")) {
                    // Stop and ping read no data, so the fields keep what an earlier parse stored.
                    messageTypeCode = STOP_REQUEST;
                    return true;
                } else if (messageType.equals("pingReq")) {
                    messageTypeCode = PING_REQUEST;
                    return true;
                } else if (messageType.equals("getContentReq")) {
                    messageTypeCode = CONTENT_REQUEST;
                    // A content request reads only userId; course and sco fields keep their
                    // earlier values.
                    userId = (String) xpath.evaluate("/edutainment/user/@id", doc, XPathConstants.STRING);
                    return true;
                } else {
                    errorCode = NO_SUCH_MESSAGE_TYPE;
                    return false;
                }
            } else {
                    errorCode = NOT_EDUTAINMENT_MESSAGE;
                    return false;
                }
        } catch (SAXException ex) {
            errorCode = NOT_XML_FORMAT;
            Logger.getLogger(EdutainmentMessage.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(EdutainmentMessage.class.getName()).log(Level.SEVERE, null, ex);
        } catch (XPathExpressionException ex) {
            ex.printStackTrace();
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Devuelve el código del tipo de mensaje recibido
     */
    public int getMessageTypeCode() {
        return messageTypeCode;
    }

    /**
     * Devuelve el código de error en el análisis del mensaje
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Devuelve el id del usuario de aplicación
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Devuelve el id del curso recibido en el mensaje
     */
    public String getCourseId() {
        return courseId;
    }

    /**
     * Devuelve el id del sco recibido en el mensaje
     */
    public String getScoId() {
        return scoId;
    }

    /**
     * Devuele el timestamp del sco recibido en el mensaje
     */
    public float getScoTimestamp() {
        return scoTimestamp;
    }

    /**
     * Devuelve el path del sco recibido en el mensaje
     */
    public String getScoPath() {
        return scoPath;
    }

    public String getcourseURL(){
        return courseURL;
    }
}
