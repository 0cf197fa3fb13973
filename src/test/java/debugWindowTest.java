/*
 * Turns a small game source into a debug copy with sourceAnalysis, compiles that copy and loads it
 * beside debugWindow, then drives it the way a host would. The game's methods are called by
 * reflection, and the window is checked through its Swing components and table model. The checks
 * cover the rows shown, that editing is refused while running, that edits made while stopped reach
 * the game's fields on the next updateGame, and that finalGame empties the table. Swing reads and
 * edits run on the event thread through invokeAndWait.
 */
import static org.junit.jupiter.api.Assertions.*;

import debugGames.debugWindow;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class debugWindowTest{
    @TempDir
    Path dir;

    private Object game;

    private void call(String method) throws Exception{
        game.getClass().getMethod(method).invoke(game);
    }

    private Object field(String name) throws Exception{
        Field f = game.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(game);
    }

    /**
     * Depth-first search of the component tree that returns the first component of the given
     * class, or null if there is none.
     */
    private Component find(Container c, Class type){
        for(Component child : c.getComponents()){
            if(type.isInstance(child))
                return child;
            if(child instanceof Container){
                Component found = find((Container)child, type);
                if(found != null)
                    return found;
            }
        }
        return null;
    }

    //the cell editor's path: start editing, type, commit; false when the cell is not editable
    private boolean edit(JTable table, int row, String text) throws Exception{
        // A one-element array lets the event-thread lambda hand its result back to the test
        // thread.
        boolean[] res = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            res[0] = table.editCellAt(row, 3);
            if(res[0]){
                ((JTextField)table.getEditorComponent()).setText(text);
                table.getCellEditor().stopCellEditing();
            }
        });
        return res[0];
    }

    private String cell(TableModel model, int row, int col) throws Exception{
        Object[] res = new Object[1];
        SwingUtilities.invokeAndWait(() -> res[0] = model.getValueAt(row, col));
        return (String)res[0];
    }

    @Test
    void generatedGameIsWatchedStoppedAndEdited() throws Exception{
        Path src = dir.resolve("Pong.java");
        Files.writeString(src, "public class Pong{\n"
                + "    static final int LIMIT = 9;\n"
                + "    int score = 3;\n"
                + "    double speed = 1.5;\n"
                + "    int cells[] = new int[2];\n"
                + "    Object owner = \"me\";\n"
                + "    public void initGame(){ }\n"
                + "    public void updateGame(){ score++; }\n"
                + "    public void finalGame(){ }\n"
                + "}\n");
        Files.createDirectories(dir.resolve("debugGames"));
        Path copy = dir.resolve("debugGames/Pong.java");
        sourceAnalysis.main(new String[]{src.toString(), copy.toString()});
        // The location debugWindow was loaded from becomes the compile classpath, so the copy
        // resolves debugWindow and debugVar.
        String classes = Path.of(debugWindow.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        Path out = dir.resolve("out");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classes, "-d", out.toString(), copy.toString()));
        // Using debugWindow's loader as the parent makes the game see the same debugWindow class,
        // and so the same static instance the test inspects.
        ClassLoader loader = new URLClassLoader(new URL[]{out.toUri().toURL()}, debugWindow.class.getClassLoader());
        game = loader.loadClass("debugGames.Pong").getDeclaredConstructor().newInstance();

        call("initGame");
        call("updateGame");
        // An empty task waits out the queued event work, so the frame built by createFrame exists
        // before it is searched for.
        SwingUtilities.invokeAndWait(() -> {});
        Frame frame = null;
        for(Frame f : Frame.getFrames()){
            if(f.getTitle().equals("debug window"))
                frame = f;
        }
        JTable table = (JTable)find(frame, JTable.class);
        JButton button = (JButton)find(frame, JButton.class);
        TableModel model = table.getModel();
        // Five rows: the four instance fields plus the static LIMIT, which is registered too.
        assertEquals(5, model.getRowCount());
        String[][] rows = {{"game", "LIMIT", "int", "9"}, {"game", "score", "int", "3"}, {"game", "speed", "double", "1.5"}, {"game", "cells", "int[]", "[0, 0]"}, {"game", "owner", "Object", "me"}};
        for(int r = 0 ; r < rows.length ; r++){
            for(int c = 0 ; c < 4 ; c++)
                assertEquals(rows[r][c], cell(model, r, c));
        }
        // The table shows score as 3 and the field holds 4, because updateGame pushes values
        // before its own score++ runs.
        assertEquals(4, field("score"));
        // initGame set the running flag, so isCellEditable refuses the edit.
        assertFalse(edit(table, 1, "42"), "editable while running");

        SwingUtilities.invokeAndWait(() -> button.doClick());
        assertFalse(debugWindow.getInstance().getRunningFlag());
        // "fast" still reports true because the cell was editable, but debugVar.setText rejects it
        // and speed keeps 1.5. The array and Object rows cannot be edited at all.
        assertTrue(edit(table, 1, "42"));
        assertTrue(edit(table, 2, "fast"));
        assertFalse(edit(table, 3, "[1, 2]"));
        assertFalse(edit(table, 4, "you"));
        // While stopped, updateGame reads the values back and returns before score++, so score
        // becomes 42, not 43.
        call("updateGame");
        assertEquals(42, field("score"));
        assertEquals(1.5, field("speed"));
        assertEquals("1.5", cell(model, 2, 3));

        // Running again, the values are pushed and the body runs, so 42 becomes 43.
        SwingUtilities.invokeAndWait(() -> button.doClick());
        call("updateGame");
        assertEquals(43, field("score"));

        call("finalGame");
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals(0, model.getRowCount());
    }
}
