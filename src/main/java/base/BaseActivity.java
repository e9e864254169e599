package base;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bellaren.photo.video.maker.mitvaapps.R;

/**
 * Common base of the magic video screens: the toolbar as the action bar with a back arrow, and the
 * window's look.
 */
public class BaseActivity extends AppCompatActivity {

    /** Makes the toolbar the action bar; its up arrow goes back. */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Colours the status bar to match the toolbar. */
    public void setupLayout() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
