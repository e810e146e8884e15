/*
 * Sets up and checks a local MySQL database over JDBC. Building the object at once runs setupDB
 * with the script file named by Pfade.dbScriptPfad, so construction executes that whole script
 * against the server. The two test methods each open their own connection and query the server's
 * catalog tables for one fixed schema name and one fixed user name. setupDB reads the script line
 * by line, gathers lines into statements and sends each through one shared Statement.
 */
package Model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CreateDatabase {

    public CreateDatabase(String dbName, String user, String password) throws SQLException, ClassNotFoundException, IOException
    {
        setupDB(new File(Pfade.dbScriptPfad), user, password, dbName);
    }

    /**
     * Counts the rows that information_schema returns for the schema name fixed in the query.
     * rs.last moves to the final row so getRow gives the row count: 1 when the schema exists, 0
     * when no row came back.
     */
    public boolean testIfDatabaseExist(String user, String password) throws SQLException, ClassNotFoundException
    {
        Connection con = null;
        ResultSet rs = null;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            con = DriverManager.getConnection("jdbc:mysql://localhost/information_schema", user, password);

            Statement st = con.createStatement();

            rs = st.executeQuery("Select SCHEMA_NAME from SCHEMATA Where SCHEMA_NAME = 'aza100'");
            rs.last();

            if (rs.getRow() == 1)
            {
                return true;
            }
            else
            {
                return false;
            }

        } catch (SQLException s) {
            if (null != con)
            {
                if(!(con.isClosed()))
                  con.close();
            }
            // The new exception carries only the message, so callers lose the SQL state, error
            // code and cause.
            throw new SQLException(s.getMessage());
        }
        catch (ClassNotFoundException s)
        {
            throw new ClassNotFoundException(s.getMessage());
        }
        finally
        {
            // Closing the connection closes its statement and result set too.
            if (null != con)
                con.close();
        }

    }

    /**
     * Connects to the mysql system schema, so the given account must be able to read mysql.user.
     * The match is on the User column alone, whatever host the entry is for.
     */
    public boolean testIfDatabaseUserExist(String user, String password) throws SQLException, ClassNotFoundException
    {
        Connection con = null;
        ResultSet rs = null;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            con = DriverManager.getConnection("jdbc:mysql://localhost/mysql", user, password);

            Statement st = con.createStatement();

            rs = st.executeQuery("Select User from user Where User = 'fastgmbh'");
            rs.last();

            // A user with several host entries returns one row for each.
            if (rs.getRow() >= 1)
            {
                return true;
            }
            else
            {
                return false;
            }

        } catch (SQLException s) {
            if (null != con)
            {
                if(!(con.isClosed()))
                  con.close();
            }
            throw new SQLException(s.getMessage());
        }
        catch (ClassNotFoundException s)
        {
            throw new ClassNotFoundException(s.getMessage());
        }
        finally
        {
            // Closing the connection closes its statement and result set too.
            if (null != con)
                con.close();
        }

    }

    public void createTables() throws SQLException, IOException
    {

    }


    /**
     * The connection names no default schema, so the script must create or select its database
     * itself. Lines are trimmed and joined with single spaces, because readLine drops line ends.
     */
    public void setupDB(File cfgFile, String user, String password, String dbName) throws IOException, SQLException, ClassNotFoundException
    {
        Statement statement;
        Connection con = null;

        try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection("jdbc:mysql://localhost/", user, password);
                statement = con.createStatement();

            } catch (ClassNotFoundException s) {
                if (null != con) {
                    if (!(con.isClosed())) {
                        con.close();
                    }
                }
                throw new ClassNotFoundException(s.getMessage());

            } catch (SQLException s) {
                if (null != con) {
                    if (!(con.isClosed())) {
                        con.close();
                    }
                }
                throw new SQLException(s.getMessage());
            }


        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(cfgFile));
        } catch (IOException s) {
            // con is set here, since the first try either opened it or threw.
            con.close();
            throw s;
        }
        String currentLine; // Stores each current line of text from the cfg file

        StringBuffer buffer = new StringBuffer();
        // Ein Statement endet mit einem Semikolon, einer Zeile "/" oder einer Zeile "--/exe/--"

        boolean parsingStatement = false;
        // Reads each line of the cfg file until there are no more lines left
        while ((currentLine = reader.readLine()) != null) {
            String line = currentLine.trim(); // Removes whitespace from the very beginning and the very end of the line

            // Marker lines are not sent themselves; they only end the statement that is already
            // buffered.
            if (line.equals("--/exe/--")) {
                parsingStatement = true;

                buffer.append(' ');
            } else if (line.equals("/")) {
                parsingStatement = true;

                buffer.append(' ');
            } else if (line.startsWith("#")) {
                continue;
            } else if (line.length() == 0) {
                continue;
            }
            else if(line.endsWith(";"))
            {
                buffer.append(' ');
                buffer.append(line.substring(0, line.length()));
                parsingStatement = true;
            }
            else {
                buffer.append(' ');
                buffer.append(line);
            }

            if (parsingStatement && buffer.length() != 0) {
                try {
                    // Any other failure is dropped and the next statement runs. An error whose
                    // text contains "already exists" ends the loop, so the rest of the script is
                    // skipped.
                    statement.execute(buffer.toString());
                } catch (Exception e) {
                    if (e.toString().contains("already exists")) {
                        System.out.println("----update always installt-------");
                        break;
                    }
                }
                // The buffer is cleared whether or not the statement worked, so a failed statement
                // is not sent again with the next one.
                buffer.setLength(0);
                parsingStatement = false;
            }
        }
        // An exception while reading skips both closes.
        reader.close();
        if (null != con) {
            if (!(con.isClosed())) {
                con.close();
            }
        }
    }


}
