/*
 * Declares the position store: last sco per course and user, its path and playback point, plus
 * store and delete.
 */
package db;

public interface DBAccess {
	public String getLastScoId(String courseId, String userId);
	public String getScoPath(String scoId);
	public String getScoPoint(String scoId, String userId);
	public boolean storeLastSco(String courseURL, String courseId, String userId, String scoId, String scoPath, String scoPoint);
	public boolean deleteLastSco(String courseId, String userId);
}
