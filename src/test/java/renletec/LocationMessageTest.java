/*
 * Feeds LocationMessage one answer, one event with two pairs and three bodies it must refuse, and
 * checks the return value, the type code and each parsed field.
 */
package renletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

public class LocationMessageTest {

	/**
	 * Wraps a body in a message to the client account, because the parser reads only the body.
	 */
	static Message message(String body) {
		Message m = new Message("client@localhost");
		m.setBody(body);
		return m;
	}

	@Test
	public void parsesAnswer() {
		LocationMessage lm = new LocationMessage();
		assertTrue(lm.parseMessage(message("<osami type=\"ans\"><result>true</result><code>200</code><text>Rule [7] created</text></osami>")));
		// 1 is ANSWER.
		assertEquals(1, lm.getMessageTypeCode());
		assertEquals("true", lm.getResult());
		assertEquals("200", lm.getCode());
		assertEquals("Rule [7] created", lm.getText());
	}

	@Test
	public void parsesEventWithEachPair() {
		LocationMessage lm = new LocationMessage();
		assertTrue(lm.parseMessage(message("<osami type=\"evt\"><rule><id>7</id></rule><location><name>btagent</name>"
				+ "<coordinates>1,2</coordinates><date>now</date></location><pairs>"
				+ "<pair><device><id>00:11:22:33:44:55</id></device><inRange>true</inRange><user><name>john</name></user></pair>"
				+ "<pair><device><id>66:77:88:99:AA:BB</id></device><inRange>false</inRange><user><name>ana</name></user></pair>"
				+ "</pairs></osami>")));
		// 2 is EVENT.
		assertEquals(2, lm.getMessageTypeCode());
		assertEquals("7", lm.getRuleId());
		assertEquals("btagent", lm.getLocName());
		assertEquals("1,2", lm.getLocCoor());
		assertEquals("now", lm.getLocDate());
		assertEquals(2, lm.getvPairs().size());
		// Pairs come back in document order.
		Pair first = (Pair) lm.getvPairs().get(0);
		Pair second = (Pair) lm.getvPairs().get(1);
		assertEquals("00:11:22:33:44:55", first.getDeviceId());
		assertTrue(first.isDeviceInRange());
		assertEquals("john", first.getUserId());
		assertFalse(second.isDeviceInRange());
		assertEquals("ana", second.getUserId());
	}

	@Test
	public void refusesWhatIsNotALocationMessage() {
		// Another root element and an osami type other than ans or evt both fail the type check,
		// and "not xml" fails to parse; all three return false.
		assertFalse(new LocationMessage().parseMessage(message("<edutainment type=\"pingReq\"/>")));
		assertFalse(new LocationMessage().parseMessage(message("<osami type=\"rul\"/>")));
		assertFalse(new LocationMessage().parseMessage(message("not xml")));
	}
}
