/*
 * Keeps one static JDBC connection shared by every caller: instanciate opens it, getConnexion
 * hands it out or throws while none is open, and closeDatabaseConnection closes and forgets it.
 */
package openplatform.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Holds the JDBC connection that the database beans use, from instanciate to
 * closeDatabaseConnection.
 */
public class Database {

  /**
   * The open connection, null when none is open.
   */
  protected static Connection connexion;


  /**
   * Opens the connection. A failure is reported on System.err.
   * @param url : String JDBC URL, the user given in its parameters.
   */
  public static void instanciate (String url) {
    try {
      // On failure connexion keeps its previous value, so an earlier connection, or null, stays in
      // place.
      connexion = DriverManager.getConnection(url);
    } catch (SQLException e) {
      System.err.println("Database.instanciate: "+e.getMessage());
    }
  }


  /**
   * Getter to retrieve the open connection.
   * @return : the connection as a Connection.
   * @throws SQLException when no connection is open.
   */
  public static Connection getConnexion () throws SQLException {
    if (connexion == null) throw new SQLException("No open connection");
    return connexion;
  }


  /**
   * Closes the connection. A failure is reported on System.err.
   */
  public static void closeDatabaseConnection () {
    try {
      if (connexion != null) connexion.close();
    } catch (SQLException e) {
      System.err.println("Database.closeDatabaseConnection: "+e.getMessage());
    }
    // Cleared even when close fails, so getConnexion throws afterwards rather than return a closed
    // connection.
    connexion = null;
  }
}
