/*
 * Backs up and restores a MySQL database by running the mysqldump and mysql command-line tools
 * from the given bin folder through ProcessBuilder. Each task has two forms. One copies the data
 * through Java streams; the other lets the operating system connect the file directly to the
 * process. IOException and InterruptedException are logged through ExceptionLogging and not
 * rethrown, so each method returns normally.
 */
package Model;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class DBBackup {

    /**
     * Splits the path on the separator and wraps each part that contains a space in double quotes.
     * StringTokenizer skips empty parts, so a leading separator is lost: with "/", the path
     * /opt/My Data/x becomes opt/"My Data"/x.
     */
    private String formathPath(String path)
    {
        String separator = System.getProperty("file.separator");
        StringTokenizer stringtokenizer = new StringTokenizer(path,
                                                        separator);
        String backuppath = "";
        while(stringtokenizer.hasMoreTokens() == true)
        {

            String token = stringtokenizer.nextToken();

            if(token.contains(" "))
            {
                if(backuppath.equals(""))
                    backuppath = '"'+token+'"';
                else
                    backuppath = backuppath+separator+'"'+token+'"';
            }
            else
            {
                if(backuppath.equals(""))
                    backuppath = token;
                else
                    backuppath = backuppath+separator+token;
            }
        }
        return backuppath;
    }

    public void startBackupWithProcessBuilder(String mysqlbinpath, String username, String password, String filenameWithPath, String database)
    {
        // There is no space after -p, because the MySQL tools only take the password from the same
        // argument. A separate argument would make them prompt for it instead.
        String cmduser = "-u"+username;
        String cmdpassword = "-p"+password;
        String execmysqlsqldump = mysqlbinpath+System.getProperty("file.separator")+"mysqldump";
        // Without --databases, the dump has no CREATE DATABASE or USE lines, so a restore of it
        // must name the target database.
        ProcessBuilder processBuilder = new ProcessBuilder(execmysqlsqldump,
        		                                          "--hex-blob",
        		                                          "--default-character-set=utf8",
                                                          cmduser,
                                                          cmdpassword,
                                                          database
                                                          );

        // Error text from mysqldump goes to the program's own error output, not into the backup
        // file.
        processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);// fehlerausgabe bleibt aus der Backupdatei
        // Die Ausgabe von mysqldump kommt über den InputStream des Prozesses
        // und wird in die Backupdatei geschrieben
        Process process = null;
        try
        {
            process = processBuilder.start();
            InputStream input = process.getInputStream();
            // This is mysqldump's standard input. Nothing is written to it; it is only closed.
            OutputStream output = process.getOutputStream();

            BufferedInputStream bufferinputstream = new BufferedInputStream(input);
            FileOutputStream fileOutputStream = new FileOutputStream(filenameWithPath);

            byte[] buffer = new byte[1024];
            int len = 0;

            // The loop copies 1024-byte chunks until read returns -1, which happens once mysqldump
            // closes its output. Reading before waitFor keeps the pipe from filling and stalling
            // the process.
            while((len = bufferinputstream.read(buffer)) != -1)
            {
                fileOutputStream.write(buffer,0,len);
            }

            input.close();
            output.close();
            fileOutputStream.close();

            // A failed dump is deleted, so the caller finds no dump and reports the error.
            if(process.waitFor() != 0)
                new File(filenameWithPath).delete();
        }
        catch(IOException io)
        {
            ExceptionLogging.getInstance().loggExceptions("DBBackup startBackup", io);
        }
        catch(InterruptedException exception)
        {
           ExceptionLogging.getInstance().loggExceptions("DBBackup startBackup", exception);
        }
    }

    /**
     * The standard output of mysqldump goes straight into the file, which is created or truncated.
     * --databases adds CREATE DATABASE and USE statements, so the dump names its own database.
     */
    public void startBackup(String mysqlbinpath, String username, String password, String filenameWithPath, String database)
    {
        ProcessBuilder processBuilder = new ProcessBuilder(mysqlbinpath + System.getProperty("file.separator") + "mysqldump",
                                                           "-u" + username,
                                                           "-p" + password,
                                                           "--hex-blob",
                                                           "--default-character-set=utf8",
                                                           "--databases",
                                                           database
                                                          );
        processBuilder.redirectOutput(new File(filenameWithPath));

        try
        {
            Process process = processBuilder.start();
            // A failed dump is deleted, as in startBackupWithProcessBuilder.
            if(process.waitFor() != 0)
                new File(filenameWithPath).delete();
        }
        catch(IOException io)
        {
            ExceptionLogging.getInstance().loggExceptions("DBBackup startBackup", io);
        }
        catch(InterruptedException exception)
        {
        	ExceptionLogging.getInstance().loggExceptions("DBBackup startBackup", exception);
        }
    }

    /**
     * Streams the dump file into the standard input of mysql, with the given database as the
     * default. It then sends the exit command and reads all output until mysql ends.
     */
    public void startRestoreWithProcessBuilder(String mysqlbinpath, String username, String password, String filenameWithPath, String database)
    {
        String cmduser = "-u"+username;
        String cmdpassword = "-p"+password;
        String execmysql = mysqlbinpath+System.getProperty("file.separator")+"mysql";

        ProcessBuilder processBuilder = new ProcessBuilder(execmysql,
                                                           "--default-character-set=utf8",
                                                           cmduser,
                                                           cmdpassword,
                                                           database
                                                          );

        // Error output is merged into standard output, so the one drain loop below empties both
        // and mysql cannot block on a full error pipe.
        processBuilder.redirectErrorStream(true);

        try
        {
            Process process = processBuilder.start();

            OutputStream output = process.getOutputStream();
            BufferedOutputStream outputToServer = new BufferedOutputStream(output);

            InputStream input = process.getInputStream();

            FileInputStream fileInputStream = new FileInputStream(filenameWithPath);
            byte[] buffer = new byte[1024];
            int length = 0;

            while((length = fileInputStream.read(buffer)) != -1)
            {
                // Each chunk is flushed through the buffer and the raw stream, so mysql receives
                // it right away.
                outputToServer.write(buffer,0,length);
                outputToServer.flush();
                output.flush();
            }
            // Write this command to get the process closed
            outputToServer.write("exit\n".getBytes());
            outputToServer.flush();
            output.flush();

            // Reads and discards everything mysql prints, error messages included, until it closes
            // its output.
            while(input.read(buffer) != -1){}

            output.close();
            input.close();
            fileInputStream.close();

            process.waitFor();
            
        }
        catch(IOException io)
        {
        	ExceptionLogging.getInstance().loggExceptions("DBBackup startRestore", io);
        }
        catch(InterruptedException exception)
        {
        	ExceptionLogging.getInstance().loggExceptions("DBBackup startRestore", exception);
        }

    }

    /**
     * mysql reads the file directly as its standard input. The database argument becomes the
     * default schema, and USE lines inside the dump can still switch away from it.
     */
    public void startRestore(String mysqlbinpath, String username, String password, String filenameWithPath, String database)
    {
        ProcessBuilder processBuilder = new ProcessBuilder(mysqlbinpath + System.getProperty("file.separator") + "mysql",
                                                           "-u" + username,
                                                           "-p" + password,
                                                           "--default-character-set=utf8",
                                                           database
                                                          );
        // If the file cannot be opened, start throws an IOException, which is logged below.
        processBuilder.redirectInput(new File(filenameWithPath));

       
        try
        {
            Process process = processBuilder.start();
            process.waitFor();
        }
        catch(IOException io)
        {
        	ExceptionLogging.getInstance().loggExceptions("DBBackup startRestore", io);
        }
        catch(InterruptedException exception)
        {
        	ExceptionLogging.getInstance().loggExceptions("DBBackup startRestore", exception);
        }

    }

}
