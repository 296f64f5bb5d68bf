/*
 * Checks that StatusDeletionNotice takes its status id and user id from the delete.status object,
 * that equals and hashCode follow those two ids whatever their key order, and that JSON lacking
 * the status level throws JSONException.
 */
package twitter4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import twitter4j.org.json.JSONException;
import twitter4j.org.json.JSONObject;

import org.junit.Test;

public class StatusDeletionNoticeTest {

	private static StatusDeletionNotice parse(String json) throws JSONException {
		return new StatusDeletionNotice(new JSONObject(json));
	}

	@Test
	public void aDeletionNoticeIsReadFromItsDeleteStatusObject() throws Exception {
		StatusDeletionNotice notice = parse("{\"delete\":{\"status\":{\"id\":1234567890123,\"user_id\":42}}}");
		assertEquals(1234567890123L, notice.getStatusId());
		assertEquals(42, notice.getUserId());
		assertEquals(notice, parse("{\"delete\":{\"status\":{\"user_id\":42,\"id\":1234567890123}}}"));
		assertEquals(notice.hashCode(), parse("{\"delete\":{\"status\":{\"user_id\":42,\"id\":1234567890123}}}").hashCode());
		assertNotEquals(notice, parse("{\"delete\":{\"status\":{\"id\":1234567890123,\"user_id\":43}}}"));
		assertNotEquals(notice, parse("{\"delete\":{\"status\":{\"id\":1234567890124,\"user_id\":42}}}"));
		// 3000000000 is above Integer.MAX_VALUE, so this passes only if the user id is read and
		// kept as a long.
		assertEquals(3000000000L, parse("{\"delete\":{\"status\":{\"id\":1,\"user_id\":3000000000}}}").getUserId());
	}

	@Test(expected = JSONException.class)
	public void aNoticeWithoutItsStatusLevelIsRefused() throws Exception {
		parse("{\"delete\":{\"id\":1,\"user_id\":2}}");
	}
}
