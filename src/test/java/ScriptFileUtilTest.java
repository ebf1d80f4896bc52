/*
 * Builds a fail folder of script files under target/scriptfiles, some flat and some in per-run
 * subfolders, runs ScriptFileUtil.abstractFile on it and checks which file names land flat in a
 * target folder. The helper sets each file's modification time, so the choice between identical
 * copies is fixed. Later calls reuse the first target folder, so the steps depend on running in
 * this order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ScriptFileUtilTest {

    /**
     * Creates the folder chain, writes the text in the platform default charset, then backdates
     * the file so the test decides which copy is older.
     */
    private static File script(File dir, String name, String text, long modified) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes());
        f.setLastModified(modified);
        return f;
    }

    /**
     * One failed script per prefix, the older of two equal copies, moves flat into the target; full
     * mode empties the target first.
     */
    @Test
    public void collectsOneScriptPerPrefix() throws Exception {
        File base = new File("target/scriptfiles").getAbsoluteFile();
        File fail = new File(base, "fail");
        File target = new File(base, "fail2");
        long now = System.currentTimeMillis();
        // Six identical t_acct copies, one per run folder, where copy i is i minutes older; run5
        // therefore holds the oldest.
        for (int i = 0; i < 6; i++)
            script(new File(fail, "run" + i), "t_acct.pl." + i + ".hsql", "select 1;", now - i * 60000);
        script(new File(fail, "run1"), "t_party.pl.1.hsql", "select 2;", now);
        script(fail, "t_empty.pl.1.hsql", "", now);
        script(fail, "readme.txt", "notes", now);

        // The expected result keeps only the oldest t_acct copy (run5) and the single t_party
        // script. The empty script and the .txt file stay behind.
        new ScriptFileUtil().abstractFile(fail.getPath(), target.getPath(), true);
        String[] moved = target.list();
        Arrays.sort(moved);
        assertArrayEquals(new String[] {"t_acct.pl.5.hsql", "t_party.pl.1.hsql"}, moved);

        // an empty folder moves nothing
        File empty = new File(base, "empty");
        empty.mkdirs();
        File target2 = new File(base, "fail3");
        new ScriptFileUtil().abstractFile(empty.getPath(), target2.getPath(), false);
        assertEquals(0, target2.list().length);

        // full mode empties a target that holds earlier scripts
        new ScriptFileUtil().abstractFile(empty.getPath(), target.getPath(), false);
        assertEquals(0, target.list().length);
    }
}
