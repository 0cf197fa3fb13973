/**
 * Holds one field found by sourceAnalysis: its name, its declared type with one [] per array
 * level, its access modifier or null when none, and static and final flags. The constructor takes
 * static before final and prints a summary line; generateDebugCode reads the name, type and final
 * flag.
 */
class varInfo{
    private String name;
    private String type;
    private String access_level;
    private boolean final_flag;
    private boolean static_flag;

    public varInfo(String name, String type, String access_level, boolean static_flag, boolean final_flag){
        this.name = name;
        this.type = type;
        this.access_level = access_level;
        this.final_flag = final_flag;
        this.static_flag = static_flag;

        if(this.static_flag){
            System.out.print("static ");
        }
        if(this.final_flag){
            System.out.print("final ");
        }
        System.out.println("acess::" + access_level + " :type::" + this.type + " :name::" + this.name);
    }

    public String getName(){
        return this.name;
    }

    public String getType(){
        return this.type;
    }

    public String getAccess(){
        return this.access_level;
    }

    public boolean isFinal(){
        return this.final_flag;
    }
}
