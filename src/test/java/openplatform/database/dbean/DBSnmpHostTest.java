package openplatform.database.dbean;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import openplatform.database.Database;
import openplatform.database.dbeanext.TestDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against the database of src/main/sql/dang.sql, emptied before each test.
 */
class DBSnmpHostTest {

  static final String URL = "jdbc:mysql://localhost/dang?user=dbuser";

  Connection jdbc;

  @BeforeEach
  void vide () throws SQLException {
    jdbc = DriverManager.getConnection(URL);
    jdbc.createStatement().executeUpdate("DELETE FROM snmp_host");
    jdbc.createStatement().executeUpdate("INSERT INTO snmp_host VALUES"
        +" (7, 'h7', '10.0.0.7', 'private', 'u7', 'a7', 'p7'),"
        +" (8, 'h8', '10.0.0.7', 'public', 'u8', 'a8', 'p8')");
  }

  @AfterEach
  void ferme () throws SQLException {
    // Database keeps a static connection, so it is closed after every test, whether or not the
    // test opened it.
    Database.closeDatabaseConnection();
    jdbc.close();
  }

  String ligne (String id) throws SQLException {
    PreparedStatement ps = jdbc.prepareStatement("SELECT * FROM snmp_host WHERE snmp_host_id=?");
    ps.setString(1, id);
    ResultSet rs = ps.executeQuery();
    if (!rs.next()) return null;
    String s = "";
    // Columns 2 to 7, all but the id, joined by single spaces; a NULL column shows as the word
    // null.
    for (int i = 2; i <= 7; i++) s += rs.getString(i)+" ";
    return s.trim();
  }

  @Test
  void testDatabaseEditsHost7AndDeletesTheNewHost () throws SQLException {
    // TestDatabase must change host 7, leave host 8 alone, remove any host it adds and close the
    // connection of Database.
    TestDatabase.main(new String[0]);
    assertEquals("petit 10.0.0.7 null u7 AUTH_PASSWORD_PLACEHOLDER p7", ligne("7"));
    assertEquals("h8 10.0.0.7 public u8 a8 p8", ligne("8"));
    ResultSet rs = jdbc.createStatement().executeQuery("SELECT COUNT(*) FROM snmp_host");
    rs.next();
    assertEquals(2, rs.getInt(1));
    assertThrows(SQLException.class, Database::getConnexion);
  }

  @Test
  void loadMatchesEveryFieldOfTheMask () {
    Database.instanciate(URL);
    DBSnmpHost mask = new DBSnmpHost();
    mask.setIpAddress("10.0.0.7");
    mask.setCommunity("public");
    DBSnmpHost[] h = DBSnmpHost.load(mask);
    assertEquals(1, h.length);
    assertTrue(h[0].toString().contains("snmpHostId=8, displayName=h8"));
    // Only host 8 matched, so also requiring id 7 leaves no row.
    mask.setSnmpHostId("7");
    assertEquals(0, DBSnmpHost.load(mask).length);
  }

  @Test
  void storeInsertsTakesTheIdBackThenUpdates () throws SQLException {
    Database.instanciate(URL);
    DBSnmpHost h = new DBSnmpHost();
    h.setDisplayName("n");
    h.setCommunity("c");
    h.store();
    // The id is only reachable through toString, so it is cut from the digits after snmpHostId=.
    String id = h.toString().replaceAll(".*snmpHostId=(\\d+),.*", "$1");
    assertEquals("n null c null null null", ligne(id));
    h.setCommunity(null);
    h.setUserName("u");
    h.store();
    assertEquals("n null null u null null", ligne(id));
  }
}
