package valroto.db;

/**
 * Acceso a la última posición de cada usuario (versión anterior, sin courseURL).
 */
public interface DBAccess {
	public String getLastScoId(String courseId, String userId);
	public String getScoPath(String scoId);
	public String getScoPoint(String scoId, String userId);
	public boolean storeLastSco(String courseId, String userId, String scoId, String scoPath, String scoPoint);
	public boolean deleteLastSco(String courseId, String userId);
}
