-- Schema of the database that TestDatabase uses; safe to run twice, as root.
CREATE DATABASE IF NOT EXISTS dang;
CREATE USER IF NOT EXISTS 'dbuser'@'localhost';
GRANT ALL PRIVILEGES ON dang.* TO 'dbuser'@'localhost';
CREATE TABLE IF NOT EXISTS dang.snmp_host (
  snmp_host_id INT AUTO_INCREMENT PRIMARY KEY,
  display_name VARCHAR(255),
  ip_address VARCHAR(255),
  community VARCHAR(255),
  user_name VARCHAR(255),
  authent_password VARCHAR(255),
  privacy_password VARCHAR(255)
);
