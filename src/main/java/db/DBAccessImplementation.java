package db;

import renletec.Main;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps one shared connection and one prepared statement per query. All columns are read and
 * written as strings.
 */
public class DBAccessImplementation implements DBAccess {

    private static DBAccessImplementation instance = null;

    private Connection conn = null;

    //	comandos a la BD
    private String getLastScoIdSql = "SELECT scoid FROM user_position WHERE ((courseid like ?) and (userid like ?));";
    /**
     * Every lookup uses LIKE, so % or _ inside an id act as wildcards rather than literal
     * characters.
     */
    private String getScoPathSql = "SELECT scopath FROM user_position WHERE scoid like ?;";
    private String getScoPointSql = "SELECT scopoint FROM user_position WHERE ((scoid like ?) and (userid like ?));";
    /**
     * The six values fill the table's columns in declared order: courseid, userid, scoid, scopath,
     * scopoint, courseURL.
     */
    private String  storeLastScoSql = "INSERT INTO user_position VALUES (?, ?, ?, ?, ?, ?);";
    private String  deleteLastScoSql = "DELETE FROM user_position WHERE ((courseid like ?) and (userid like ?));";

    private String getAllPointsSql = "SELECT * FROM user_position;";
    private String deleteAllPointsSql = "DELETE FROM user_position;";
    
    
//    sentencias de acceso a la BD preparadas
    private PreparedStatement getLastScoIdStmt,getScoPathStmt,getScoPointStmt,storeLastScoStmt,deleteLastScoStmt,getAllPointsStmt,deleteAllPointsStmt;

    private DBAccessImplementation() {
        init();
    }

    /**
     * The instance is created on the first call. Later calls return the same instance, so the
     * connection and statements open once per process. When the database cannot be reached no
     * instance is kept: the call throws IllegalStateException with the cause, and the next call
     * tries again.
     */
    public static DBAccessImplementation getInstance() {
        if(instance == null) {
            instance = new DBAccessImplementation();
        }
        return instance;
    }

    /**
     * Reads /config/options.properties from the classpath. The keys url, user and pass override
     * the defaults below.
     */
    private void init() {

        //carga props de archivo
        
        InputStream is = Main.class.getResourceAsStream("/config/options.properties");

        
	Properties options = new Properties();
	try {
            options.load(is);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        String url = "jdbc:mysql://localhost:3307/osami";
	String user = "osami";
	String pass = "DB_PASSWORD";

	//	lee opciones que no ha definido el usuario como las por defecto.
        url = options.getProperty("url", url);
        user = options.getProperty("user", user);
        pass = options.getProperty("pass", pass);

        try {
            try {
                // Loads the MySQL driver class so DriverManager can resolve the jdbc:mysql URL.
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(url, user, pass);
            } catch (SQLException ex) {
                System.out.println("error1");
                ex.printStackTrace();
                throw new IllegalStateException(ex);
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
                throw new IllegalStateException(ex);
            }
            // Statements are prepared once and reused by every call. Each method rebinds all of
            // its parameters before executing.
            getLastScoIdStmt = conn.prepareStatement(getLastScoIdSql);
            getScoPathStmt = conn.prepareStatement(getScoPathSql);
            getScoPointStmt = conn.prepareStatement(getScoPointSql);
            storeLastScoStmt = conn.prepareStatement(storeLastScoSql);
            deleteLastScoStmt = conn.prepareStatement(deleteLastScoSql);
            getAllPointsStmt = conn.prepareStatement(getAllPointsSql);
            deleteAllPointsStmt = conn.prepareStatement(deleteAllPointsSql);
        } catch (SQLException ex) {
            Logger.getLogger(DBAccessImplementation.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalStateException(ex);
        }
    }

    	/**
	 * Obtiene el id del último sco consultado por el usuario y el curso actual
	 * @return el id del último sco de este usuario y curso disponibles en la base de datos
	 */
	public String getLastScoId(String courseId, String userId){
		System.out.println("getLastScoId para: "+courseId+" "+userId);
		String scoId;
		//resulset para almacenar resultados de las consultas
		ResultSet rs;
		try {
			getLastScoIdStmt.setString(1, courseId);
			getLastScoIdStmt.setString(2, userId);
			rs = getLastScoIdStmt.executeQuery();
			// Only the first matching row is read. No row gives null, as does a SQL error.
			if(rs.next())
				scoId = rs.getString("scoid");
			else return null;
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}
		return scoId;
	}

	/**
	 * Obtiene la ruta del sco correspondiente al scoId dado
	 * @param scoId id del sco
	 * @return ruta del último sco de este usuario y curso disponibles en la base de datos
	 */
	public String getScoPath(String scoId){
		String scoPath;
		//resulset para almacenar resultados de las consultas
		ResultSet rs;
		try {
			getScoPathStmt.setString(1, scoId);
			rs = getScoPathStmt.executeQuery();
			// The lookup matches on scoId alone, so a row from any user with that sco can supply
			// the path.
			if(rs.next())
				scoPath = rs.getString("scopath");
			else return null;
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}
		return scoPath;
	}

	/**
	 * Obtiene el punto de reproducción del sco corresponciente al scoId dado
	 * @param scoId  id del sco
	 * @param userId id del usuario
	 * @return punto de reproducción del sco para este usuario, o null si no hay ninguno
	 */
	public String getScoPoint(String scoId, String userId){
		//resulset para almacenar resultados de las consultas
		ResultSet rs;
		String scoPoint;
		try {
			getScoPointStmt.setString(1, scoId);
			getScoPointStmt.setString(2, userId);
			rs = getScoPointStmt.executeQuery();
			if(rs.next())
				scoPoint = rs.getString("scopoint");
			else return null;
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}
		return scoPoint;
	}

    /**
     * Inserts a new row and removes nothing, so earlier rows for the same course and user remain.
     * Returns false on a SQL error.
     */
    public boolean storeLastSco(String courseURL, String courseId, String userId, String scoId, String scoPath, String scoPoint) {
        System.out.println("storeLastSco "+courseURL+" "+courseId+" "+userId+" "+scoId+" "+scoPath+" "+scoPoint);
        //		almacena un registro nuevo en la base de datos
        try {
            storeLastScoStmt.setString(1, courseId);
            storeLastScoStmt.setString(2, userId);
            storeLastScoStmt.setString(3, scoId);
            storeLastScoStmt.setString(4, scoPath);
            storeLastScoStmt.setString(5, scoPoint);
            // courseURL is the first argument but fills the sixth column.
            storeLastScoStmt.setString(6, courseURL);
            storeLastScoStmt.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Removes every row matching the course and user. Returns false only on a SQL error, not when
     * nothing matched.
     */
    public boolean deleteLastSco(String courseId, String userId){
        try {
            deleteLastScoStmt.setString(1, courseId);
            deleteLastScoStmt.setString(2, userId);
            deleteLastScoStmt.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

	/**
	 * Returns six parallel vectors in column order (courseid, userid, scoid, scopath, scopoint,
	 * courseURL), and entry i of each one forms row i. An empty table gives six empty vectors; a
	 * SQL error gives null.
	 */
	public Vector getAllPoints(){
	System.out.println("getAllPoints");
		Vector allPoints = new Vector();
                allPoints.add(new Vector());
                allPoints.add(new Vector());
                allPoints.add(new Vector());
                allPoints.add(new Vector());
                allPoints.add(new Vector());
                allPoints.add(new Vector());
		ResultSet rs;
		try {
			//select *
			rs = getAllPointsStmt.executeQuery();
			while(rs.next()){
				((Vector)(allPoints.get(0))).add(rs.getString("courseid"));
				((Vector)(allPoints.get(1))).add(rs.getString("userid"));
				((Vector)(allPoints.get(2))).add(rs.getString("scoid"));
				((Vector)(allPoints.get(3))).add(rs.getString("scopath"));
				((Vector)(allPoints.get(4))).add(rs.getString("scopoint"));
				((Vector)(allPoints.get(5))).add(rs.getString("courseURL"));
			}
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}
		return allPoints;
	}

	/**
	 * Empties the whole table. Returns false on a SQL error.
	 */
	public boolean deleteAllPoints() {
			try {
				deleteAllPointsStmt.executeUpdate();
			} catch (SQLException ex) {
				ex.printStackTrace();
				return false;
			}
		return true;
	}
}
