/*
 * Stand-in for the old sun.net.ftp.FtpClient API (JDK 6 and before) that FtpTool calls: connect
 * in the constructor, login, binary, cd, nameList, get, closeServer. It speaks FTP (RFC 959) over
 * a socket, with passive data connections; the data streams are java.base's own
 * sun.net.TelnetInputStream. JDK 17 has its own abstract class of this name in
 * java.base, so this one is compiled apart and put before it with
 * --patch-module java.base=<dir> --add-exports java.base/sun.net=ALL-UNNAMED
 * --add-exports java.base/sun.net.ftp=ALL-UNNAMED (see the README).
 */
package sun.net.ftp;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

import sun.net.TelnetInputStream;

public class FtpClient {
    private Socket control;
    private BufferedReader reader;
    private OutputStream writer;
    private boolean binaryMode = false;
    /** A transfer was started and its closing reply is still to be read. */
    private boolean replyPending = false;
    private String lastReply;

    public FtpClient(String host, int port) throws IOException {
        control = new Socket(host, port);
        reader = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
        writer = control.getOutputStream();
        check(readReply(), "connect");
    }

    public void login(String user, String password) throws IOException {
        int code = command("USER " + user);
        if (code == 331)
            code = command("PASS " + password);
        check(code, "login");
    }

    public void binary() throws IOException {
        check(command("TYPE I"), "binary");
        binaryMode = true;
    }

    public void cd(String remoteDirectory) throws IOException {
        check(command("CWD " + remoteDirectory), "cd");
    }

    /**
     * The names the server lists for path, one a line.
     */
    public TelnetInputStream nameList(String path) throws IOException {
        return transfer("NLST " + path);
    }

    public TelnetInputStream get(String filename) throws IOException {
        return transfer("RETR " + filename);
    }

    public void closeServer() throws IOException {
        if (control == null)
            return;
        try {
            command("QUIT");
        } finally {
            control.close();
            control = null;
        }
    }

    /**
     * Opens a passive data connection, sends the command and hands back the data stream. A
     * file or directory the server can't open ends as FileNotFoundException.
     */
    private TelnetInputStream transfer(String cmd) throws IOException {
        int code = command("PASV");
        check(code, "PASV");
        int open = lastReply.indexOf('(');
        int close = lastReply.indexOf(')', open);
        StringTokenizer st = new StringTokenizer(lastReply.substring(open + 1, close), ",");
        String dataHost = st.nextToken() + "." + st.nextToken() + "." + st.nextToken() + "." + st.nextToken();
        int dataPort = Integer.parseInt(st.nextToken().trim()) * 256 + Integer.parseInt(st.nextToken().trim());
        Socket data = new Socket(dataHost, dataPort);
        code = command(cmd);
        if (code >= 100 && code < 200) {
            replyPending = true;
            return new TelnetInputStream(data.getInputStream(), binaryMode);
        }
        data.close();
        if (code == 550)
            throw new FileNotFoundException(lastReply);
        throw new IOException(cmd + ": " + lastReply);
    }

    private int command(String cmd) throws IOException {
        if (replyPending) {
            replyPending = false;
            readReply();
        }
        writer.write((cmd + "\r\n").getBytes("UTF-8"));
        writer.flush();
        return readReply();
    }

    /**
     * Reads one reply, multi-line ones ("123-" ... "123 ") included, and returns its code.
     */
    private int readReply() throws IOException {
        String line = reader.readLine();
        if (line == null || line.length() < 3)
            throw new IOException("FTP connection closed");
        String code = line.substring(0, 3);
        StringBuffer reply = new StringBuffer(line);
        if (line.length() > 3 && line.charAt(3) == '-') {
            do {
                line = reader.readLine();
                if (line == null)
                    throw new IOException("FTP connection closed");
                reply.append('\n').append(line);
            } while (!(line.startsWith(code) && (line.length() == 3 || line.charAt(3) == ' ')));
        }
        lastReply = reply.toString();
        return Integer.parseInt(code);
    }

    private void check(int code, String what) throws IOException {
        if (code >= 400)
            throw new IOException(what + ": " + lastReply);
    }
}
