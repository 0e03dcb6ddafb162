package base;

import androidx.appcompat.app.AppCompatActivity;

/** The app's screens are AppCompat activities with their own toolbar. */
public class BaseActivity extends AppCompatActivity {
}
