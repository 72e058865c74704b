/*
 * Runs DBSnmpHost persistence against a MySQL database: it opens the shared connection, loads the
 * hosts matching a mask with id 7, then edits and stores each one. It then stores and deletes a
 * new host, and closes the connection last.
 */
package openplatform.database.dbeanext;

import openplatform.database.Database;
import openplatform.database.dbean.DBSnmpHost;

public class TestDatabase {

  public static void main (String[] args) {

    Database.instanciate("jdbc:mysql://localhost/dang?user=dbuser");
    DBSnmpHost mask = new DBSnmpHost();
    mask.setSnmpHostId("7");

    DBSnmpHost[] h = DBSnmpHost.load(mask);

    // The null check lets the loop run zero times when load returns null.
    for (int i=0; h != null && i<h.length; i++) {
      System.out.println("BEFORE:"+h[i]);
      h[i].setDisplayName("petit");
      h[i].setCommunity(null);
      h[i].setAuthentPassword("AUTH_PASSWORD_PLACEHOLDER");
      h[i].store();
      System.out.println("AFTER:"+h[i]);
    }

    DBSnmpHost newh = new DBSnmpHost();
    newh.setDisplayName("gros");
    newh.setIpAddress("192.168.0.35");
    newh.setCommunity("public");
    newh.setUserName(null);
    newh.setAuthentPassword(null);
    newh.setPrivacyPassword("PRIV_PASSWORD_PLACEHOLDER");
    newh.store();
    newh.delete();

    Database.closeDatabaseConnection();
  }


}
