package debugGames;

import java.awt.BorderLayout;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The one debug window. Generated games register themselves and their fields here, push their
 * values each frame while running, and read them back while stopped. Game calls come from the
 * game's thread and are synchronized on the window; Swing is touched on the event thread only.
 */
public class debugWindow{
    private static debugWindow instance = null;

    //registered objects, their names and their lists of debugVar, at the same index
    private ArrayList objects = new ArrayList();
    private ArrayList object_names = new ArrayList();
    private ArrayList object_vars = new ArrayList();

    //the list that addVar fills and the one that getVarAs* and updateVar walk
    private ArrayList adding_vars = null;
    private ArrayList current_vars = null;
    private int var_index = 0;

    private boolean running_flag = false;

    private JButton run_button;
    private varTableModel table_model = new varTableModel();

    /**
     * Made and shown on the first call.
     */
    public static synchronized debugWindow getInstance(){
        if(instance == null)
            instance = new debugWindow();
        return instance;
    }

    private debugWindow(){
        SwingUtilities.invokeLater(() -> createFrame());
    }

    private void createFrame(){
        JFrame frame = new JFrame("debug window");
        run_button = new JButton();
        run_button.addActionListener(e -> setRunningFlag(!getRunningFlag()));
        frame.add(run_button, BorderLayout.NORTH);
        frame.add(new JScrollPane(new JTable(table_model)), BorderLayout.CENTER);
        frame.setSize(480, 360);
        frame.setVisible(true);
        refresh();
    }

    private void refresh(){
        SwingUtilities.invokeLater(() -> {
            run_button.setText(getRunningFlag() ? "stop" : "start");
            table_model.fireTableDataChanged();
        });
    }

    /**
     * Registers obj under name. The addVar calls that follow belong to it.
     */
    public synchronized void setObject(String name, Object obj){
        adding_vars = new ArrayList();
        objects.add(obj);
        object_names.add(name);
        object_vars.add(adding_vars);
        refresh();
    }

    public synchronized void addVar(String name, int type, Object value, int dimension){
        adding_vars.add(new debugVar(name, type, value, dimension));
        refresh();
    }

    public synchronized void setRunningFlag(boolean flag){
        running_flag = flag;
        refresh();
    }

    public synchronized boolean getRunningFlag(){
        return running_flag;
    }

    /**
     * Picks the registered object whose variables the next calls walk.
     */
    public synchronized void setCurrent(Object obj){
        current_vars = (ArrayList)object_vars.get(indexOf(obj));
    }

    public synchronized void iterateVarStart(){
        var_index = 0;
    }

    private debugVar nextVar(){
        return (debugVar)current_vars.get(var_index++);
    }

    public synchronized int getVarAsInt(){
        return ((Number)nextVar().getValue()).intValue();
    }

    public synchronized double getVarAsDouble(){
        return ((Number)nextVar().getValue()).doubleValue();
    }

    public synchronized char getVarAsChar(){
        return ((Character)nextVar().getValue()).charValue();
    }

    public synchronized byte getVarAsByte(){
        return ((Number)nextVar().getValue()).byteValue();
    }

    public synchronized float getVarAsFloat(){
        return ((Number)nextVar().getValue()).floatValue();
    }

    public synchronized boolean getVarAsBoolean(){
        return ((Boolean)nextVar().getValue()).booleanValue();
    }

    public synchronized String getVarAsString(){
        return (String)nextVar().getValue();
    }

    public synchronized Object getVarAsObject(){
        return nextVar().getValue();
    }

    /**
     * Stores the game's current value as the next variable's. The window is refreshed once the
     * last one is pushed.
     */
    public synchronized void updateVar(Object value){
        nextVar().setValue(value);
        if(var_index == current_vars.size())
            refresh();
    }

    /**
     * Drops obj and its variables from the window.
     */
    public synchronized void removeObject(Object obj){
        int i = indexOf(obj);
        if(i < 0)
            return;
        objects.remove(i);
        object_names.remove(i);
        object_vars.remove(i);
        refresh();
    }

    //by identity, not equals
    private int indexOf(Object obj){
        for(int i = 0 ; i < objects.size() ; i++){
            if(objects.get(i) == obj)
                return i;
        }
        return -1;
    }

    /**
     * One row per variable of every registered object: object, name, type and value. A value of a
     * simple type can be edited while the game is stopped.
     */
    private class varTableModel extends AbstractTableModel{
        private String[] column_names = {"object", "name", "type", "value"};

        public int getColumnCount(){
            return column_names.length;
        }

        public String getColumnName(int col){
            return column_names[col];
        }

        public int getRowCount(){
            synchronized(debugWindow.this){
                int n = 0;
                for(int i = 0 ; i < object_vars.size() ; i++)
                    n += ((ArrayList)object_vars.get(i)).size();
                return n;
            }
        }

        //object name and debugVar of a row, or null past the end
        private Object[] getRow(int row){
            for(int i = 0 ; i < object_vars.size() ; i++){
                ArrayList vars = (ArrayList)object_vars.get(i);
                if(row < vars.size())
                    return new Object[]{object_names.get(i), vars.get(row)};
                row -= vars.size();
            }
            return null;
        }

        public Object getValueAt(int row, int col){
            synchronized(debugWindow.this){
                Object[] r = getRow(row);
                if(r == null)
                    return "";
                debugVar v = (debugVar)r[1];
                if(col == 0)
                    return r[0];
                else if(col == 1)
                    return v.getName();
                else if(col == 2)
                    return v.getTypeName();
                else
                    return v.getText();
            }
        }

        public boolean isCellEditable(int row, int col){
            synchronized(debugWindow.this){
                Object[] r = getRow(row);
                return col == 3 && !running_flag && r != null && ((debugVar)r[1]).isEditable();
            }
        }

        /**
         * Text that does not fit the variable's type is refused and the old value kept.
         */
        public void setValueAt(Object value, int row, int col){
            synchronized(debugWindow.this){
                if(isCellEditable(row, col))
                    ((debugVar)getRow(row)[1]).setText(value.toString());
            }
        }
    }
}
