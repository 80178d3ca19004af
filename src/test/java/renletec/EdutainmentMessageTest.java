/*
 * Checks that a clientStartReq whose sco element has no timestamp attribute makes parseMessage
 * return false, even though the course and sco ids are present.
 */
package renletec;

import static org.junit.Assert.assertFalse;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

/** The parser of the edutainment requests. */
public class EdutainmentMessageTest {

	@Test
	public void startRequestWhoseScoHasNoTimestampIsRefused() {
		Message m = new Message("client@localhost");
		m.setBody("<edutainment type=\"clientStartReq\"><course><id>C1</id><sco id=\"S1\"/></course></edutainment>");
		assertFalse(new EdutainmentMessage().parseMessage(m));
	}
}
