/*
 * Starts the real main window once for the whole class and drives it from the test thread,
 * clicking menu items and answering dialogs through the event queue, then checks the tree of the
 * loaded deploy file and the configuration XML. start() builds a repository database with four
 * applications, installs a handler that collects uncaught exceptions, runs MainFrame.main and
 * keeps the frame. After each test, noFault() fails the test if an exception was collected or a
 * dialog was left showing. Most tests begin by opening a fresh copy of the deploy resource, so one
 * test's edits don't carry into the next, and the waiting helpers poll up to 600 times at 100 ms.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pribedex.db.DBQueryEngine;

import gui.about.AboutDlg;
import gui.constants.NodeType;
import gui.dlg.DBDlg;
import gui.dlg.DataSourceDlg;
import gui.dlg.DomainDlg;
import gui.dlg.LoadDlg;
import gui.dlg.ScriptDlg;
import gui.tree.TreeNodeObject;
import gui.vo.DomainVO;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the running program through its menus and dialogs, as a user does, on a deploy file whose
 * repository datasource is CTAPMDS in the Teradata stand-in.
 */
public class MainFrameTest {
    /**
     * A database name is appended to this prefix, e.g. URL + "CTAPMDS" for the repository.
     */
    private static final String URL =
            "jdbc:teradata://gui/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET=cp936,DATABASE=";
    /**
     * Filled by the default handler from any thread, the event thread included, and emptied by
     * noFault; it is synchronized because one thread adds while another reads.
     */
    private static final List errors = Collections.synchronizedList(new ArrayList());
    /**
     * The one window under test; the menu, tree and doc helpers all read it.
     */
    private static MainFrame frame;
    /**
     * The per-run folder, holding the copies of deploy.xml and the files saved by the tests.
     */
    private static File dir;

    @BeforeClass
    public static void start() throws Exception {
        // A folder of its own for the store and the deploy files, so that another run of this test
        // can't reset them under this one.
        File store = new File(System.getProperty("teradata.stub.dir", "target/teradata"));
        store.mkdirs();
        dir = Files.createTempDirectory(store.toPath(), "gui").toFile();
        System.setProperty("teradata.stub.dir", dir.toString());
        DBQueryEngine db = new DBQueryEngine();
        db.createConnection("com.ncr.teradata.TeraDriver", URL + "SALESDW", "dbc", "dbc");
        db.removeDB();
        db = new DBQueryEngine();
        db.createConnection("com.ncr.teradata.TeraDriver", URL + "CTAPMDS", "dbc", "dbc");
        InputStream in = MainFrameTest.class.getResourceAsStream("/sql/ctapmds.sql");
        // The whole schema script runs in one executeUpdate; InputStream.readAllBytes needs Java 9
        // or later.
        db.executeUpdate(new String(in.readAllBytes(), "UTF-8"));
        in.close();
        // Applications: two domains, then a database and a model of domain 4.
        Object[][] apps = {{1, "Group", "00000001", -1, "00"}, {4, "Sales", "00000001", -1, "00"},
                           {2, "Warehouse", "03000001", 4, "03"}, {3, "Model", "01000001", 4, "01"}};
        for (int i = 0; i < apps.length; i++) {
            Object[] a = apps[i];
            // Values are passed as a Vector in column order; META_APP gets the id, the class id,
            // the id again as the order, the parent id and the type.
            db.executeUpdate("INSERT INTO TAP_C_APPLICATION (ID, LABEL) VALUES (?, ?)",
                             new Vector(Arrays.asList(a[0], a[1])));
            db.executeUpdate("INSERT INTO TAP_C_META_APP VALUES (?, ?, ?, ?, ?)",
                             new Vector(Arrays.asList(a[0], a[2], a[0], a[3], a[4])));
        }
        db.removeDB();
        // Installed before main runs, so exceptions from the window's threads are collected and
        // reported by noFault rather than only printed.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
        MainFrame.main(new String[0]);
        // If several MainFrame windows exist, the last one listed is kept.
        for (Frame f : Frame.getFrames())
            if (f instanceof MainFrame)
                frame = (MainFrame) f;
    }

    @After
    public void noFault() throws Exception {
        List left = new ArrayList();
        // Dialogs still showing are disposed before the assert, so a modal dialog left behind by a
        // failed test can't block the next one.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing()) {
                left.add(w.getClass().getName() + ":" + ((JDialog) w).getTitle());
                edt(() -> w.dispose());
            }
        String faults = errors.toString();
        errors.clear();
        // "[][]" is two empty lists printed together, so one assert reports both the exceptions
        // and the titles of left-over dialogs; errors is cleared first so that they are reported
        // only once.
        assertEquals("[][]", faults + left);
    }

    @Test
    public void openShowsTheFileAndWhichDatasourcesConnect() throws Exception {
        open();
        assertEquals("Teradata MetaData Loader - 1.0", frame.getTitle());
        List names = new ArrayList();
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            names.add(frame.getJMenuBar().getMenu(i).getText());
        assertEquals("[File, DataSource, Domain, Run, Look&Feel, Help]", names.toString());
        // select leaves the node selected, and Test Data Source acts on the selection: down first,
        // then repo.
        assertEquals(NodeType.DATASOURCE_CONNECTED, select("DataSource", "repo").getNodeType());
        assertEquals(NodeType.DATASOURCE_UNCONNECTED, select("DataSource", "down").getNodeType());
        menu("Test Data Source...");
        assertEquals("This Data Source is unavailable", answer(JOptionPane.OK_OPTION));
        select("DataSource", "repo");
        menu("Test Data Source...");
        assertEquals("This Data Source is available", answer(JOptionPane.OK_OPTION));
        // Nodes are found by shown names from the root: the DOMAIN folder, a domain, then a MODEL
        // or DB folder and its child.
        assertEquals(NodeType.DOMAIN, select("DOMAIN", "sales").getNodeType());
        assertEquals(NodeType.DOMAIN_DS_FAILED, select("DOMAIN", "lost").getNodeType());
        assertEquals(NodeType.MODEL, select("DOMAIN", "sales", "MODEL", "models").getNodeType());
        assertEquals(NodeType.DATABASE, select("DOMAIN", "sales", "DB", "CTAPMDS").getNodeType());
    }

    /** After File->New the status map exists, so adding a datasource does not fail half-way. */
    @Test
    public void newFileThenAddEditDeleteDatasource() throws Exception {
        menu("New");
        waitLoaded("New File");
        select("DataSource");
        menu("Add Data Source...");
        JDialog d = await(DataSourceDlg.class);
        // An H2 in-memory URL with user sa opens a database, so the added node shows as connected.
        edt(() -> {
            text(d, "ID").setText("mem");
            text(d, "Driver Class").setText("org.h2.Driver");
            text(d, "User Name").setText("sa");
            text(d, "URL").setText("jdbc:h2:mem:gui");
        });
        click(d, "Update");
        assertEquals(NodeType.DATASOURCE_CONNECTED, select("DataSource", "mem").getNodeType());
        menu("Edit Data Source...");
        JDialog e = await(DataSourceDlg.class);
        // IFEXISTS=TRUE makes H2 refuse to create a database that isn't there, and nothing makes
        // target/none, so the edited node turns unconnected.
        edt(() -> text(e, "URL").setText("jdbc:h2:./target/none;IFEXISTS=TRUE"));
        click(e, "Update");
        assertEquals(NodeType.DATASOURCE_UNCONNECTED, select("DataSource", "mem").getNodeType());
        assertTrue(doc().contains("url=\"jdbc:h2:./target/none;IFEXISTS=TRUE\""));
        menu("Delete Data Source...");
        // Delete asks for confirmation; YES removes both the node and its XML entry.
        answer(JOptionPane.YES_OPTION);
        assertNull(node("DataSource", "mem"));
        assertFalse(doc().contains("mem"));
    }

    /** Edit Domain shows and keeps the domain's own app, not the first one of the list. */
    @Test
    public void addEditDeleteDomain() throws Exception {
        open();
        select("DOMAIN");
        menu("Add Domain...");
        JDialog d = await(DomainDlg.class);
        edt(() -> {
            text(d, "Name").setText("north");
            // App ID items read id-label, built from the application rows inserted in start().
            combo(d, "App ID").setSelectedItem("1-Group");
        });
        click(d, "Update");
        assertEquals(NodeType.DOMAIN, select("DOMAIN", "north").getNodeType());
        // Data Source and Temp DB were never set in the dialog, yet they are saved as repo and
        // CTAPMDS, so the dialog supplies them.
        assertTrue(doc().contains("<load appId=\"1\" dbId=\"repo\" tempDB=\"CTAPMDS\" name=\"north\"/>"));
        select("DOMAIN", "sales");
        menu("Edit Domain...");
        JDialog e = await(DomainDlg.class);
        // Editing must select the domain's own app 4, and Update without changes must keep it.
        assertEquals("4-Sales", combo(e, "App ID").getSelectedItem());
        click(e, "Update");
        assertEquals("4", frame.getXmlConfigUtil().getDomainByName("sales").getAppId());
        select("DOMAIN", "north");
        menu("Delete Domain...");
        answer(JOptionPane.YES_OPTION);
        assertNull(node("DOMAIN", "north"));
        assertFalse(doc().contains("north"));
    }

    @Test
    public void modelLoadConfig() throws Exception {
        addEditDelete("Model", "MODEL", "DOC PATH");
    }

    @Test
    public void namingLoadConfig() throws Exception {
        addEditDelete("Naming", "NAMING", "DOC PATH");
    }

    @Test
    public void scriptLoadConfig() throws Exception {
        addEditDelete("Script", "SCRIPT", "DOC PATH");
    }

    @Test
    public void mappingLoadConfig() throws Exception {
        // The mapping dialog labels its path Doc Path, unlike the DOC PATH of the others, and adds
        // two template fields.
        addEditDelete("Mapping", "MAPPING", "Doc Path", "Src Template", "Des Template");
    }

    /** A datasource whose database list fails leaves the dialog usable with an empty list. */
    @Test
    public void dbLoadConfigAfterADatabaseError() throws Exception {
        open();
        select("DOMAIN", "sales");
        menu("Add DB Load Config...");
        JDialog d = await(DBDlg.class);
        // invokeLater rather than edt: choosing plain raises a modal error, and invokeAndWait
        // would not return until that error closed, which only answer on this thread can do.
        SwingUtilities.invokeLater(() -> combo(d, "Data Source").setSelectedItem("plain"));
        // Compared in lower case, so the case of the table name in the message doesn't matter.
        assertTrue(answer(JOptionPane.OK_OPTION).toLowerCase().contains("dbc.databases"));
        edt(() -> assertEquals(0, combo(d, "Database Name").getItemCount()));
        edt(() -> {
            // The database list depends on the datasource, as the failure above shows, so the
            // datasource is chosen first within the same event.
            combo(d, "Data Source").setSelectedItem("repo");
            combo(d, "Database Name").setSelectedItem("SALESDW");
            combo(d, "App ID").setSelectedItem("2-Warehouse");
            text(d, "ID").setText("9");
        });
        click(d, "Update");
        assertEquals(NodeType.DATABASE, select("DOMAIN", "sales", "DB", "SALESDW").getNodeType());
        assertTrue(doc().contains("<db_load appId=\"2\" databaseName=\"SALESDW\" dbId=\"repo\""));
        menu("Edit DB Load Config...");
        JDialog e = await(DBDlg.class);
        assertEquals("SALESDW", combo(e, "Database Name").getSelectedItem());
        edt(() -> combo(e, "Database Name").setSelectedItem("CTAPMDS"));
        click(e, "Update");
        // Editing renames SALESDW to CTAPMDS instead of adding a node, so the DB folder still
        // holds two nodes, both named CTAPMDS.
        assertEquals(2, node("DOMAIN", "sales", "DB").getChildCount());
        // node() takes the last child whose name matches, so with two CTAPMDS nodes the later one
        // is selected and deleted.
        select("DOMAIN", "sales", "DB", "CTAPMDS");
        menu("Delete DB Load Config...");
        answer(JOptionPane.YES_OPTION);
        assertEquals(1, node("DOMAIN", "sales", "DB").getChildCount());
    }

    /** Update with an empty list (no datasource, or no apps read) asks for a choice; the dialog stays. */
    @Test
    public void updateWithAnEmptyListAsksForAChoice() throws Exception {
        menu("New");
        waitLoaded("New File");
        select("DOMAIN");
        menu("Add Domain...");
        JDialog d = await(DomainDlg.class);
        edt(() -> text(d, "Name").setText("north"));
        // A new file has no datasource, so the Data Source and Temp DB lists are empty when Update
        // is pressed.
        assertEquals("Please choose a Data Source, an App ID and a Temp DB", refused(d));
        open();
        DomainVO bare = new DomainVO();
        bare.setName("bare");
        bare.setDbId("plain");
        bare.setAppId("1");
        select("DOMAIN");
        // The domain is added straight through the frame on the event thread, after the DOMAIN
        // folder is selected.
        edt(() -> frame.addDomain(bare));
        select("DOMAIN", "bare");
        menu("Add DB Load Config...");
        answer(JOptionPane.OK_OPTION); // datasource plain has no repository, so no apps are read
        assertEquals("Please choose an App ID, a Data Source and a Database Name", refused(await(DBDlg.class)));
        menu("Add Script Load Config...");
        answer(JOptionPane.OK_OPTION);
        assertEquals("Please choose an App ID", refused(await(ScriptDlg.class)));
        // LoadDlg is built on a later event because its first message is modal and must be
        // answered from this thread; the second message is the refusal.
        SwingUtilities.invokeLater(() -> new LoadDlg(frame).update());
        answer(JOptionPane.OK_OPTION);
        assertEquals("Please choose an App ID", answer(JOptionPane.OK_OPTION));
    }

    @Test
    public void saveRefreshLoadClose() throws Exception {
        File f = open();
        select("DOMAIN", "lost");
        menu("Delete Domain...");
        answer(JOptionPane.YES_OPTION);
        // A file that was opened is saved back to its own path without a chooser.
        menu("Save");
        assertTrue(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("name=\"sales\""));
        assertFalse(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("lost"));
        // Refresh reloads from disk, so the deleted domain stays gone and the datasource is
        // checked again.
        menu("Refresh");
        waitLoaded(f.getName());
        assertNull(node("DOMAIN", "lost"));
        assertEquals(NodeType.DATASOURCE_UNCONNECTED, select("DataSource", "down").getNodeType());
        menu("Load");
        answer(JOptionPane.YES_OPTION);
        // Load first asks a yes/no question, then shows the message begin.
        assertEquals("begin", answer(JOptionPane.OK_OPTION));
        menu("Close");
        // After Close the root is hidden and Save is disabled, which waitLoaded and open() rely
        // on.
        assertFalse(tree().isRootVisible());
        assertFalse(item("Save").isEnabled());
        menu("New");
        waitLoaded("New File");
        menu("Save");
        // A new file has no path, so Save opens a chooser.
        JFileChooser fc = inDialog(JFileChooser.class);
        edt(() -> {
            fc.setSelectedFile(new File(dir, "saved.txt"));
            fc.approveSelection();
        });
        // Choosing saved.txt writes saved.xml, and the tree title takes the .xml name.
        waitLoaded("saved.xml");
        assertTrue(new String(Files.readAllBytes(new File(dir, "saved.xml").toPath()), "UTF-8")
                   .contains("<datasources/>"));
    }

    @Test
    public void lookAndFeelAndAbout() throws Exception {
        menu("Windows Style Look & Feel");
        // Both the Windows and the Alloy looks fail to load here and report it in a message; Java
        // Style sets the Motif look, named CDE/Motif.
        assertEquals("Could not load windows LookAndFeel", answer(JOptionPane.OK_OPTION));
        menu("Java Style Look & Feel");
        edt(() -> assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName()));
        menu("Alloy Style Look & Feel");
        assertEquals("Could not load Alloy LookAndFeel", answer(JOptionPane.OK_OPTION));
        menu("Metal Style Look & Feel");
        edt(() -> assertEquals("Metal", UIManager.getLookAndFeel().getName()));
        menu("About");
        JDialog a = await(AboutDlg.class);
        // The About button's text is matched exactly, padding spaces included.
        click(a, "       OK       ");
    }

    /** Adds, edits and deletes one load config of domain sales; the last labels are extra fields. */
    private static void addEditDelete(String kind, String folder, String path, String... more)
            throws Exception {
        open();
        select("DOMAIN", "sales");
        menu("Add " + kind + " Load Config...");
        // Each kind has its own dialog class, so the newest showing dialog of any type is taken.
        JDialog d = await(JDialog.class);
        edt(() -> {
            text(d, "ID").setText("9");
            // Fields are found by label text, so path and more must match the dialog's labels
            // exactly, case included.
            text(d, path).setText("in");
            for (int i = 0; i < more.length; i++)
                text(d, more[i]).setText("7");
        });
        click(d, "Update");
        assertTrue(doc().contains("docPath=\"in\""));
        // Load configs show in the tree under their doc path, so the node is named in, then out
        // after the edit.
        select("DOMAIN", "sales", folder, "in");
        menu("Edit " + kind + " Load Config...");
        JDialog e = await(JDialog.class);
        edt(() -> text(e, path).setText("out"));
        click(e, "Update");
        select("DOMAIN", "sales", folder, "out");
        assertTrue(doc().contains("docPath=\"out\""));
        menu("Delete " + kind + " Load Config...");
        answer(JOptionPane.YES_OPTION);
        assertNull(node("DOMAIN", "sales", folder, "out"));
        assertFalse(doc().contains("docPath=\"out\""));
    }

    /** Opens a fresh copy of the test deploy file through File->Open and waits for the tree. */
    private static File open() throws Exception {
        // createTempFile gives each call a new name, so waitLoaded can't be satisfied by a tree
        // still showing an earlier file.
        File f = File.createTempFile("deploy", ".xml", dir);
        // Without a leading slash, the resource is looked up next to this class, in package gui.
        InputStream in = MainFrameTest.class.getResourceAsStream("deploy.xml");
        Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        // A file left open by an earlier test is closed first.
        if (item("Close").isEnabled())
            menu("Close");
        menu("Open");
        JFileChooser fc = inDialog(JFileChooser.class);
        edt(() -> {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
        waitLoaded(f.getName());
        return f;
    }

    /** Waits until the tree is built for this title and the menu is back in its file state. */
    private static void waitLoaded(String title) throws Exception {
        for (int i = 0; i < 600; i++) {
            boolean[] done = new boolean[1];
            // A one-element array carries the result out of the event-thread lambda; the root must
            // be visible, carry this title, and Close and New must both be enabled.
            edt(() -> done[0] = tree().isRootVisible() && title.equals(name(tree().getModel().getRoot()))
                                && item("Close").isEnabled() && item("New").isEnabled());
            if (done[0])
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("not loaded: " + title);
    }

    private static JMenuItem item(String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu m = frame.getJMenuBar().getMenu(i);
            // Separators have no item and come back null, so they are skipped.
            for (int j = 0; j < m.getItemCount(); j++)
                if (m.getItem(j) != null && m.getItem(j).getText().equals(text))
                    return m.getItem(j);
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Chooses an enabled menu item; a modal dialog it opens is left to the caller. */
    private static void menu(String text) throws Exception {
        JMenuItem item = item(text);
        edt(() -> assertTrue(text + " enabled", item.isEnabled()));
        // The click runs later on the event thread, so a modal dialog it opens doesn't block this
        // thread.
        SwingUtilities.invokeLater(() -> item.doClick(0));
        // This empty task runs after the click, either when the action ends or inside the event
        // loop of a modal dialog it opens, so menu returns in both cases.
        edt(() -> { });
    }

    /** Presses a dialog button and waits until the dialog closes. */
    private static void click(JDialog d, String text) throws Exception {
        // Every button with this text is clicked, each on a later event.
        for (JButton b : all(d, JButton.class))
            if (b.getText().equals(text))
                SwingUtilities.invokeLater(() -> b.doClick(0));
        // Polls up to 600 times at 100 ms; the message lists collected exceptions, since a refused
        // Update usually leaves the dialog open.
        for (int i = 0; i < 600 && d.isShowing(); i++)
            Thread.sleep(100);
        assertFalse(d.getTitle() + " still open " + errors, d.isShowing());
    }

    /** Presses Update, answers the message it shows and returns it, then cancels the dialog. */
    private static String refused(JDialog d) throws Exception {
        // Update is clicked later because its refusal message is modal and is answered below on
        // this thread.
        for (JButton b : all(d, JButton.class))
            if (b.getText().equals("Update"))
                SwingUtilities.invokeLater(() -> b.doClick(0));
        String message = answer(JOptionPane.OK_OPTION);
        click(d, "Cancel");
        return message;
    }

    /** Answers the message or question now showing and returns its text. */
    private static String answer(int value) throws Exception {
        JOptionPane pane = inDialog(JOptionPane.class);
        // Setting the value of a JOptionPane closes its dialog; it is done on the event thread,
        // and a null message comes back as "null".
        edt(() -> pane.setValue(Integer.valueOf(value)));
        return String.valueOf(pane.getMessage());
    }

    /** The JOptionPane or JFileChooser of the dialog now showing. */
    private static <T> T inDialog(Class<T> type) throws Exception {
        for (int i = 0; i < 600; i++) {
            // Searches each showing dialog for a component of this type and returns the first one
            // found.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !all((JDialog) w, type).isEmpty())
                    return all((JDialog) w, type).get(0);
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " " + errors);
    }

    /** The newest showing dialog of this type. */
    private static JDialog await(Class type) throws Exception {
        for (int i = 0; i < 600; i++) {
            Window[] ws = Window.getWindows();
            // Scans from the end of the window list, the order the existing doc comment calls
            // newest first.
            for (int j = ws.length - 1; j >= 0; j--)
                if (type.isInstance(ws[j]) && ws[j].isShowing())
                    return (JDialog) ws[j];
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + type.getName() + " " + errors);
    }

    private static JTextField text(Container d, String label) {
        return (JTextField) field(d, label);
    }

    private static JComboBox combo(Container d, String label) {
        return (JComboBox) field(d, label);
    }

    /** The input on the row of this label (the dialogs lay labels and inputs out by rows). */
    private static Component field(Container d, String label) {
        // The input must share the label's parent and sit at the same y, so the dialog must
        // already be laid out and showing.
        for (JLabel l : all(d, JLabel.class))
            if (label.equals(l.getText()))
                for (Component c : l.getParent().getComponents())
                    if (!(c instanceof JLabel) && c.getY() == l.getY())
                        return c;
        throw new AssertionError("no field " + label);
    }

    private static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Searches depth first, and also descends into matched components, since Swing components
        // are containers too.
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                found.add(type.cast(k));
            if (k instanceof Container)
                found.addAll(all((Container) k, type));
        }
        return found;
    }

    private static JTree tree() {
        // The first JTree in the content pane is taken to be the frame's tree.
        return all(frame.getContentPane(), JTree.class).get(0);
    }

    private static String name(Object node) {
        // Every node's user object must be a TreeNodeObject, or the cast fails.
        return ((TreeNodeObject) ((DefaultMutableTreeNode) node).getUserObject()).getNodeName();
    }

    /** The node reached from the root through these shown names, or null. */
    private static DefaultMutableTreeNode node(String... names) throws Exception {
        // The array lets the event-thread lambda replace the current node.
        DefaultMutableTreeNode[] n = {(DefaultMutableTreeNode) tree().getModel().getRoot()};
        edt(() -> {
            // Names start below the root; a missing name leaves null, and the walk stops there.
            for (int i = 0; i < names.length && n[0] != null; i++) {
                DefaultMutableTreeNode next = null;
                // A later child with the same name replaces an earlier match, so the last match
                // wins.
                for (int j = 0; j < n[0].getChildCount(); j++)
                    if (names[i].equals(name(n[0].getChildAt(j))))
                        next = (DefaultMutableTreeNode) n[0].getChildAt(j);
                n[0] = next;
            }
        });
        return n[0];
    }

    /** Selects a node as a click does and returns its object. */
    private static TreeNodeObject select(String... names) throws Exception {
        DefaultMutableTreeNode n = node(names);
        assertTrue(Arrays.asList(names) + " in the tree", n != null);
        // The selection is set on the event thread, so listeners react as they would to a click.
        edt(() -> tree().setSelectionPath(new TreePath(n.getPath())));
        return (TreeNodeObject) n.getUserObject();
    }

    private static String doc() {
        return frame.getXmlConfigUtil().getDoc();
    }

    private static void edt(Runnable r) throws Exception {
        // An exception or failed assert inside r comes back wrapped by invokeAndWait, so it still
        // fails the test.
        SwingUtilities.invokeAndWait(r);
    }
}
