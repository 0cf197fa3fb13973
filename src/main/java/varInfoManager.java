/*
 * Keeps parsed fields in insertion order, which generateDebugCode uses for every pass over them.
 */
import java.util.ArrayList;

class varInfoManager{
    private ArrayList vars = new ArrayList();

    public varInfoManager(){}

    public varInfo getVarInfo(int i){
        return (varInfo)vars.get(i);
    }

    public int getVarNum(){
        return vars.size();
    }

    public void addVarInfo(varInfo vi){
        vars.add(vi);
    }
}
