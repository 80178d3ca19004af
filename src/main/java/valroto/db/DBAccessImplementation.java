/*
 * Stores and reads each user's last position in a course (sco id, path and point) in the MySQL
 * table user_position through JDBC. A lazily created single instance opens one connection and
 * prepares five statements in init, and every method reuses these shared statements by binding its
 * parameters and executing. Reads return a column of the first matching row, or null when no row
 * matches or a SQLException occurs; writes return true or false. Connection or preparation
 * failures surface as IllegalStateException from construction.
 */
package valroto.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBAccessImplementation implements DBAccess {

	/**
	 * Stays null until a construction succeeds, because a throwing constructor never reaches the
	 * assignment.
	 */
	private static DBAccessImplementation instance = null; 
	
	/**
	 * One connection for the object's lifetime; all five statements are prepared on it.
	 */
	private Connection conn = null;
	
	/**
	 * Matching uses LIKE, so a % or _ inside a passed id acts as a pattern character rather than a
	 * literal. The insert lists no columns, so its five values fill the table's columns in table
	 * order.
	 */
	private String
		getLastScoIdSql = "SELECT scoid FROM user_position WHERE ((courseid like ?) and (userid like ?));",
        getScoPathSql = "SELECT scopath FROM user_position WHERE scoid like ?;",
        getScoPointSql = "SELECT scopoint FROM user_position WHERE ((scoid like ?) and (userid like ?));",
		storeLastScoSql = "INSERT INTO user_position VALUES (?, ?, ?, ?, ?);",
		deleteLastScoSql = "DELETE FROM user_position WHERE ((courseid like ?) and (userid like ?));";
	
	/**
	 * Each call overwrites its statement's parameters before executing.
	 */
	private PreparedStatement getLastScoIdStmt, getScoPathStmt, getScoPointStmt, storeLastScoStmt, deleteLastScoStmt;
	
	private DBAccessImplementation() {
		init();
	}
	
	/**
	 * Without a database no instance is kept: IllegalStateException carries the cause and the
	 * next call tries again.
	 */
	public static DBAccessImplementation getInstance() {
		if (instance == null) {
			instance = new DBAccessImplementation();
		}
		return instance;
	}

	private void init() {
		try {
			try {
				System.out.println("a");
				// Loading the driver class by name registers it with DriverManager before
				// getConnection receives the MySQL URL.
				Class.forName("com.mysql.jdbc.Driver"); 
				conn = DriverManager.getConnection("jdbc:mysql://localhost:3307/osami", "osami", "DB_PASSWORD");
			} catch (SQLException ex) {

                             System.out.println("error");
				ex.printStackTrace();
				throw new IllegalStateException(ex);
			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
				throw new IllegalStateException(ex);
			}
			
			// Preparation runs only once a connection exists; a failure here is logged and
			// rethrown as IllegalStateException, like the connection errors.
			getLastScoIdStmt = conn.prepareStatement(getLastScoIdSql);
            getScoPathStmt = conn.prepareStatement(getScoPathSql);
            getScoPointStmt = conn.prepareStatement(getScoPointSql);
			storeLastScoStmt = conn.prepareStatement(storeLastScoSql);
			deleteLastScoStmt = conn.prepareStatement(deleteLastScoSql);
		} catch (SQLException ex) {
			Logger.getLogger(DBAccessImplementation.class.getName()).log(Level.SEVERE, null, ex);
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public String getLastScoId(String courseId, String userId) {
		try {
			getLastScoIdStmt.setString(1, courseId);
			getLastScoIdStmt.setString(2, userId);

			ResultSet rs = getLastScoIdStmt.executeQuery();
			// Only the first row is read; if several rows exist for the course and user, which one
			// is returned depends on the database's row order.
			if (rs.next()) {
				String scoId = rs.getString("scoid");
				rs.close();
				return scoId;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		// Reached both when no row matched and after a SQLException, so null does not tell the
		// caller which happened.
		return null;
	}

	@Override
	public String getScoPath(String scoId) {
		try {
			// The path is looked up by sco id alone, so any user's row with that id can supply it.
			getScoPathStmt.setString(1, scoId);

			ResultSet rs = getScoPathStmt.executeQuery();
			if (rs.next()) {
				String scoPath = rs.getString("scopath");
				rs.close();
				return scoPath;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return null;
	}

    @Override
	public String getScoPoint(String scoId, String userId) {
		try {
			getScoPointStmt.setString(1, scoId);
            getScoPointStmt.setString(2, userId);

			ResultSet rs = getScoPointStmt.executeQuery();
			if (rs.next()) {
				String scoPoint = rs.getString("scopoint");
				rs.close();
				return scoPoint;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return null;
	}


	@Override
	public boolean storeLastSco(String courseId, String userId, String scoId, String scoPath, String scoPoint) {
		try {
			storeLastScoStmt.setString(1, courseId);
			storeLastScoStmt.setString(2, userId);
			storeLastScoStmt.setString(3, scoId);
            storeLastScoStmt.setString(4, scoPath);
            storeLastScoStmt.setString(5, scoPoint);

			// An existing row for the same course and user is not replaced here; deleteLastSco
			// removes such rows.
			storeLastScoStmt.executeUpdate();
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean deleteLastSco(String courseId, String userId) {

		try {
			deleteLastScoStmt.setString(1, courseId);
			deleteLastScoStmt.setString(2, userId);

			// Returns true even when no row matched, since the affected-row count is discarded.
			deleteLastScoStmt.executeUpdate();
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
