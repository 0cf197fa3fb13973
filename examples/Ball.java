/**
 * A ball that bounces between two walls. Run through sourceAnalysis, its debug copy shows these
 * fields in the debug window.
 */
public class Ball{
    int x = 0;
    int width = 300;
    double speed = 4.5;
    boolean bouncing = true;
    char mark = 'o';
    String label = "ball";
    int trail[] = new int[5];
    int frame;

    public void initGame(){
        frame = 0;
    }

    public void updateGame(){
        frame++;
        trail[frame % trail.length] = x;
        x += (int)speed;
        if(bouncing && (x < 0 || x > width))
            speed = -speed;
    }

    public void finalGame(){
        System.out.println(label + " stopped at " + x + " after " + frame + " frames");
    }

    //the host's part: about ten frames a second for a minute
    public static void main(String[] arg) throws Exception{
        Ball game = new Ball();
        game.initGame();
        for(int i = 0 ; i < 600 ; i++){
            game.updateGame();
            Thread.sleep(100);
        }
        game.finalGame();
        System.exit(0);
    }
}
