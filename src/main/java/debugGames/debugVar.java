package debugGames;

import java.util.Arrays;

/**
 * One watched variable: its name, type, value and array dimension.
 */
public class debugVar{
    public static final int TYPE_INT = 0;
    public static final int TYPE_DOUBLE = 1;
    public static final int TYPE_CHAR = 2;
    public static final int TYPE_BYTE = 3;
    public static final int TYPE_FLOAT = 4;
    public static final int TYPE_BOOLEAN = 5;
    public static final int TYPE_STRING = 6;
    public static final int TYPE_OBJECT = 7;

    //indexed by TYPE_*
    private static final String[] type_names = {"int", "double", "char", "byte", "float", "boolean", "String", "Object"};

    private String name;
    private int type;
    private Object value;
    private int dimension;

    public debugVar(String name, int type, Object value, int dimension){
        this.name = name;
        this.type = type;
        this.value = value;
        this.dimension = dimension;
    }

    public String getName(){
        return this.name;
    }

    public Object getValue(){
        return this.value;
    }

    public void setValue(Object value){
        this.value = value;
    }

    /**
     * "int[][]" for an int of dimension 2.
     */
    public String getTypeName(){
        String res = type_names[type];
        for(int i = 0 ; i < dimension ; i++)
            res += "[]";
        return res;
    }

    /**
     * Arrays are shown with their elements, anything else by toString.
     */
    public String getText(){
        String s = Arrays.deepToString(new Object[]{value});
        return s.substring(1, s.length() - 1);
    }

    /**
     * Only a simple type that is not an array takes typed text.
     */
    public boolean isEditable(){
        return dimension == 0 && type != TYPE_OBJECT;
    }

    /**
     * Parses text as this variable's type. Text that does not fit is refused: the old value stays
     * and false is returned.
     */
    public boolean setText(String text){
        if(!isEditable())
            return false;
        try{
            if(type == TYPE_INT)
                value = Integer.valueOf(text.trim());
            else if(type == TYPE_DOUBLE)
                value = Double.valueOf(text.trim());
            else if(type == TYPE_CHAR && text.length() == 1)
                value = Character.valueOf(text.charAt(0));
            else if(type == TYPE_BYTE)
                value = Byte.valueOf(text.trim());
            else if(type == TYPE_FLOAT)
                value = Float.valueOf(text.trim());
            else if(type == TYPE_BOOLEAN && (text.trim().equals("true") || text.trim().equals("false")))
                value = Boolean.valueOf(text.trim());
            else if(type == TYPE_STRING)
                value = text;
            else
                return false;
        }catch(NumberFormatException e){
            return false;
        }
        return true;
    }
}
