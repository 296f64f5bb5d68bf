/*
 * Holds the status id and user id from a deletion notice whose JSON is shaped like
 * {"delete":{"status":{"id":…,"user_id":…}}}. The constructor is package-private, so only code in
 * twitter4j creates it. equals and hashCode both use exactly these two ids.
 */
package twitter4j;

import java.io.Serializable;

import twitter4j.org.json.JSONException;
import twitter4j.org.json.JSONObject;

public class StatusDeletionNotice implements Serializable {
	private long statusId;
	private long userId;

	private static final long serialVersionUID = 1723338404242596062L;

	StatusDeletionNotice(JSONObject json) throws JSONException {
		// The parameter is rebound to the nested status object, and a JSONException results if
		// "delete" or "status" is absent.
		json = json.getJSONObject("delete").getJSONObject("status");
		statusId = ParseUtil.getLong("id", json);
		userId = ParseUtil.getLong("user_id", json);
	}

	public long getStatusId() {
		return statusId;
	}

	public long getUserId() {
		return userId;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof StatusDeletionNotice))
			return false;

		final StatusDeletionNotice that = (StatusDeletionNotice) o;

		if (statusId != that.statusId)
			return false;
		if (userId != that.userId)
			return false;

		return true;
	}

	public int hashCode() {
		int result;
		// XOR of the two 32-bit halves folds each long id into an int. The same fields are used as
		// in equals.
		result = (int) (statusId ^ (statusId >>> 32));
		// Folding in the second id with multiplier 31 makes swapped ids usually hash differently.
		result = 31 * result + (int) (userId ^ (userId >>> 32));
		return result;
	}

	public String toString() {
		// The output looks like StatusDeletionNotice{statusId=5, userId=7}.
		return "StatusDeletionNotice{" +
				"statusId=" + statusId +
				", userId=" + userId +
				'}';
	}
}
