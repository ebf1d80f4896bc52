/*
 * Stages a remote folder tree under target/ftptool and serves it with Apache FtpServer as one
 * user. It then stores a doc host row naming the host, login, remote folder, system and stat date.
 * FtpTool is built from the row's meta class id: readFile fetches one named file and readDir the
 * whole folder for the row's system and day, both into the row's local directory. The finally
 * block clears the port property, stops the server and deletes the row, so a failed assertion
 * leaves nothing behind for the next test.
 */
package com.pribedex.engine.mds.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.ToolsRepository;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * FtpTool downloads from the FTP host that TAP_C_META_DOC_HOST names: a real FTP server on a free
 * loopback port, which the setting ftp.port points FtpTool at.
 */
public class FtpToolTest {

    @ClassRule
    public static ToolsRepository repository = new ToolsRepository();

    @Test
    public void downloadsTheFolderAndSingleFilesOfTheDocHost() throws Exception {
        File base = new File("target/ftptool").getAbsoluteFile();
        // The remote folder is the remote directory, then the system, then the stat date as
        // yyyyMMdd, relative to the user's home.
        File remote = new File(base, "ftproot/docs/SYS1/20240131");
        remote.mkdirs();
        Files.write(new File(remote, "a.txt").toPath(), "alpha\n".getBytes());
        // Bytes 0 and 255, along with a.txt's trailing newline, check that the transfer copies
        // bytes unchanged.
        Files.write(new File(remote, "b.txt").toPath(), new byte[] {0, 1, 2, (byte) 255});
        File local = new File(base, "local");
        // Clears files left by an earlier run; on the first run local does not exist yet.
        for (File f : local.exists() ? local.listFiles() : new File[0])
            f.delete();

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the listener take a free port, which is read back after the server starts.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("ftpuser");
        user.setPassword("secret");
        // ftproot is the user's home, so /docs in the row resolves inside it.
        user.setHomeDirectory(new File(base, "ftproot").getPath());
        users.save(user);
        factory.setUserManager(users);
        FtpServer server = factory.createServer();
        server.start();
        DBQueryEngine db = ToolsRepository.open();
        try {
            System.setProperty("ftp.port", String.valueOf(factory.getListener("default").getPort()));
            // Seven bound values follow, then the stat date as a literal: class id, local
            // directory, host, login, password, remote directory and system.
            db.executeUpdate("insert into TAP_C_META_DOC_HOST values(?,?,?,?,?,?,?,DATE '2024-01-31')",
                    new Vector(Arrays.asList("DOC1", local.getPath(), "localhost", "ftpuser", "secret",
                            "/docs", "SYS1")));

            new FtpTool("DOC1").readFile("a.txt");
            assertEquals(Collections.singletonList("a.txt"), Arrays.asList(local.list()));
            try {
                // A missing file throws FileNotFoundException and leaves no partial file behind,
                // as the count of 1 shows.
                new FtpTool("DOC1").readFile("missing.txt");
                fail();
            } catch (FileNotFoundException expected) {
            }
            assertEquals(1, local.list().length);

            // a.txt is deleted so the folder download must fetch it again.
            new File(local, "a.txt").delete();
            FtpTool tool = new FtpTool("DOC1");
            assertEquals(true, tool.readDir());
            String[] names = local.list();
            Arrays.sort(names);
            assertArrayEquals(new String[] {"a.txt", "b.txt"}, names);
            assertEquals("alpha\n", new String(Files.readAllBytes(new File(local, "a.txt").toPath())));
            assertArrayEquals(new byte[] {0, 1, 2, (byte) 255}, Files.readAllBytes(new File(local, "b.txt").toPath()));

            // a day without files downloads nothing
            new File(base, "ftproot/docs/SYS1/20240201").mkdirs();
            // Points the row at the empty day folder and at a new local directory; list() on a
            // missing directory returns null, so the size check also needs local2 to exist.
            db.executeUpdate("update TAP_C_META_DOC_HOST set STAT_DATE=DATE '2024-02-01', LOCAL_DIRECTORY=?",
                    new Vector(Collections.singletonList(new File(base, "local2").getPath())));
            // readDir still returns true when there is nothing to fetch.
            assertEquals(true, new FtpTool("DOC1").readDir());
            assertEquals(0, new File(base, "local2").list().length);
        } finally {
            System.clearProperty("ftp.port");
            server.stop();
            db.executeUpdate("delete from TAP_C_META_DOC_HOST");
            db.removeDB();
        }
    }

    @Test(expected = Exception.class)
    public void aClassWithoutDocHostRowFails() throws Exception {
        // open() makes sure the schema exists before the constructor looks up a class that has no
        // doc host row.
        ToolsRepository.open().removeDB();
        new FtpTool("NO_SUCH_CLASS");
    }
}
