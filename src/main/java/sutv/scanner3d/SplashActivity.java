package sutv.scanner3d;

public class SplashActivity extends BaseActivity {
}
