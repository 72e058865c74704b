/*
 * Maps rows of snmp_host to objects holding one nullable String per column. load builds a query by
 * example from the fields set on a mask, store inserts or updates according to whether the id is
 * set, and delete removes by id. All three take the shared connection from Database, so
 * Database.instanciate must have run first; otherwise getConnexion throws and the call only prints
 * the error.
 */
package openplatform.database.dbean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import openplatform.database.Database;

/**
 * One row of the table snmp_host, loaded, stored and deleted through the connection of Database.
 * A failure is reported on System.err.
 */
public class DBSnmpHost {

  /**
   * Columns of the table, in the order of valeurs().
   */
  private static final String[] COLONNES = {"snmp_host_id", "display_name", "ip_address",
      "community", "user_name", "authent_password", "privacy_password"};

  /**
   * Read by store to choose between insert and update, and filled from the generated key after an
   * insert.
   */
  private String snmpHostId;
  private String displayName;
  private String ipAddress;
  private String community;
  private String userName;
  private String authentPassword;
  private String privacyPassword;


  /**
   * Setter of the id, null for a host not stored yet.
   * @param snmpHostId : String id.
   */
  public void setSnmpHostId (String snmpHostId) {
    this.snmpHostId = snmpHostId;
  }

  /**
   * Setter of the display name.
   * @param displayName : String name.
   */
  public void setDisplayName (String displayName) {
    this.displayName = displayName;
  }

  /**
   * Setter of the IP address.
   * @param ipAddress : String address.
   */
  public void setIpAddress (String ipAddress) {
    this.ipAddress = ipAddress;
  }

  /**
   * Setter of the SNMP community.
   * @param community : String community.
   */
  public void setCommunity (String community) {
    this.community = community;
  }

  /**
   * Setter of the SNMP user name.
   * @param userName : String user name.
   */
  public void setUserName (String userName) {
    this.userName = userName;
  }

  /**
   * Setter of the authentication password.
   * @param authentPassword : String password.
   */
  public void setAuthentPassword (String authentPassword) {
    this.authentPassword = authentPassword;
  }

  /**
   * Setter of the privacy password.
   * @param privacyPassword : String password.
   */
  public void setPrivacyPassword (String privacyPassword) {
    this.privacyPassword = privacyPassword;
  }


  /**
   * The fields, in the order of COLONNES.
   * @return : the values as a String[].
   */
  private String[] valeurs () {
    // Index 0 is the id, which store skips when binding from index 1; keep this order in step with
    // COLONNES and with the column lists in store.
    return new String[] {snmpHostId, displayName, ipAddress, community, userName,
        authentPassword, privacyPassword};
  }


  /**
   * Loads the hosts whose columns equal every field set (not null) on the mask.
   * @param mask : DBSnmpHost with the fields to match.
   * @return : the hosts as a DBSnmpHost[], null when the query fails.
   */
  public static DBSnmpHost[] load (DBSnmpHost mask) {
    String[] valeurs = mask.valeurs();
    // WHERE 1=1 lets each condition begin with AND, and an empty mask loads every row; a mask with
    // ipAddress and community set gives WHERE 1=1 AND ip_address=? AND community=?.
    String sql = "SELECT * FROM snmp_host WHERE 1=1";
    for (int i=0; i<COLONNES.length; i++)
      if (valeurs[i] != null) sql += " AND "+COLONNES[i]+"=?";
    try (PreparedStatement ps = Database.getConnexion().prepareStatement(sql)) {
      // Bound in the same order and with the same null test as the conditions, so the n-th ? gets
      // the n-th non-null field.
      int n=1;
      for (String v : valeurs)
        if (v != null) ps.setString(n++, v);
      ResultSet rs = ps.executeQuery();
      List<DBSnmpHost> hosts = new ArrayList<DBSnmpHost>();
      while (rs.next()) {
        DBSnmpHost h = new DBSnmpHost();
        h.snmpHostId = rs.getString("snmp_host_id");
        h.displayName = rs.getString("display_name");
        h.ipAddress = rs.getString("ip_address");
        h.community = rs.getString("community");
        h.userName = rs.getString("user_name");
        h.authentPassword = rs.getString("authent_password");
        h.privacyPassword = rs.getString("privacy_password");
        hosts.add(h);
      }
      // No match gives an empty array, distinct from the null of a failure.
      return hosts.toArray(new DBSnmpHost[0]);
    } catch (SQLException e) {
      System.err.println("DBSnmpHost.load: "+e.getMessage());
      return null;
    }
  }


  /**
   * Inserts the host when it has no id, and takes the generated id back; else updates its row,
   * every column written.
   */
  public void store () {
    boolean nouveau = (snmpHostId == null);
    String sql = nouveau
        ? "INSERT INTO snmp_host (display_name, ip_address, community, user_name,"
          +" authent_password, privacy_password) VALUES (?, ?, ?, ?, ?, ?)"
        : "UPDATE snmp_host SET display_name=?, ip_address=?, community=?, user_name=?,"
          +" authent_password=?, privacy_password=? WHERE snmp_host_id=?";
    try (PreparedStatement ps = Database.getConnexion().prepareStatement(sql,
        Statement.RETURN_GENERATED_KEYS)) {
      String[] valeurs = valeurs();
      // Starting at 1 skips the id, so valeurs()[i] goes to the i-th ?: display_name to 1 through
      // privacy_password to 6; null fields are written as NULL, as the test that clears community
      // shows.
      for (int i=1; i<valeurs.length; i++)
        ps.setString(i, valeurs[i]);
      // The id fills the seventh ?, the WHERE of the UPDATE, since valeurs has 7 entries.
      if (!nouveau) ps.setString(valeurs.length, snmpHostId);
      ps.executeUpdate();
      if (nouveau) {
        ResultSet rs = ps.getGeneratedKeys();
        // With no key returned the id stays null, and the next store inserts another row.
        if (rs.next()) snmpHostId = rs.getString(1);
      }
    } catch (SQLException e) {
      System.err.println("DBSnmpHost.store: "+e.getMessage());
    }
  }


  /**
   * Deletes the row of the host by its id.
   */
  public void delete () {
    try (PreparedStatement ps = Database.getConnexion().prepareStatement(
        "DELETE FROM snmp_host WHERE snmp_host_id=?")) {
      // The id is kept after the delete, so a later store runs an UPDATE that matches no row.
      ps.setString(1, snmpHostId);
      ps.executeUpdate();
    } catch (SQLException e) {
      System.err.println("DBSnmpHost.delete: "+e.getMessage());
    }
  }


  /**
   * The class name and every field.
   * @return : the host as a String.
   */
  public String toString () {
    return "DBSnmpHost[snmpHostId="+snmpHostId+", displayName="+displayName
        +", ipAddress="+ipAddress+", community="+community+", userName="+userName
        +", authentPassword="+authentPassword+", privacyPassword="+privacyPassword+"]";
  }
}
