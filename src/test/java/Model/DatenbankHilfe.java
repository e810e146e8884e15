/*
 * Gives the tests root access to the local MySQL server, to run statements, build a one-table
 * schema and read its names back.
 */
package Model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Prepares and reads the test schemas on the local server as root with the password root.
 */
public class DatenbankHilfe {

	public static Connection verbinde() throws Exception
	{
		// This loads the driver class before DriverManager looks for a matching driver.
		Class.forName("com.mysql.jdbc.Driver");
		// The URL names no database, so every statement here qualifies its table with the schema
		// name.
		return DriverManager.getConnection("jdbc:mysql://localhost/?useSSL=false", "root", "root");
	}

	public static void sql(String... anweisungen) throws Exception
	{
		// Each statement runs in argument order on one connection, and the first failure stops the
		// rest.
		try (Connection con = verbinde(); Statement st = con.createStatement())
		{
			for (String a : anweisungen)
				st.execute(a);
		}
	}

	/** A fresh schema with the table kunde holding the given names. */
	public static void schema(String name, String... kunden) throws Exception
	{
		// Dropping and recreating gives an empty table even if an earlier run left data behind.
		sql("DROP DATABASE IF EXISTS " + name, "CREATE DATABASE " + name,
			"CREATE TABLE " + name + ".kunde (id INT PRIMARY KEY, name VARCHAR(40))");
		try (Connection con = verbinde();
			 PreparedStatement ps = con.prepareStatement("INSERT INTO " + name + ".kunde VALUES (?, ?)"))
		{
			for (int i = 0; i < kunden.length; i++)
			{
				// Ids run from 1 in argument order, so schema("aza100", "A", "B") stores (1, A)
				// and (2, B).
				ps.setInt(1, i + 1);
				ps.setString(2, kunden[i]);
				ps.executeUpdate();
			}
		}
	}

	public static List<String> kunden(String name) throws Exception
	{
		List<String> namen = new ArrayList<>();
		// Ordering by id returns the names in the order schema received them.
		try (Connection con = verbinde(); Statement st = con.createStatement();
			 ResultSet rs = st.executeQuery("SELECT name FROM " + name + ".kunde ORDER BY id"))
		{
			while (rs.next())
				namen.add(rs.getString(1));
		}
		return namen;
	}
}
