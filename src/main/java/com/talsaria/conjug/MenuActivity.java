package com.talsaria.conjug;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The launcher: a bottom navigation that swaps the verbs, most-used verbs, forms and games screens,
 * and the owner of the billing processor that the other screens use for the premium purchase.
 */
public class MenuActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    public static final String PREMIUM_ID = "premium";

    public static BillingProcessor billingProcessor;

    // Set only by the billing callbacks below.
    private static boolean premium = false;

    private MainFragment mainFragment;

    public static BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    public static boolean isPremium() {
        return premium;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // No Play licence key is here or made up, so purchase signatures go unchecked; premium comes
        // only from the billing callbacks, and no billing service answers here.
        billingProcessor = new BillingProcessor(this, null, this);

        BottomNavigationView navigation = findViewById(R.id.menuNavigation);
        navigation.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_verbs) show(new MainFragment());
            else if (id == R.id.nav_most) show(new MostFragment());
            else if (id == R.id.nav_forms) show(new FormsFragment());
            else show(new GamesFragment());
            return true;
        });
        if (savedInstanceState == null) {
            mainFragment = new MainFragment();
            show(mainFragment);
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }

    /**
     * Runs once per launch, after onStart has created the fragment's view: the e-mail dialog on
     * the first launch, the rate and premium prompts (with their own counters) on later ones.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mainFragment == null) return;
        SharedPreferences prefs = getSharedPreferences("arabugator", Context.MODE_PRIVATE);
        if (prefs.getBoolean("firstLaunch", true)) {
            prefs.edit().putBoolean("firstLaunch", false).apply();
            mainFragment.firstTimeDialog();
        } else {
            mainFragment.askMarkDialog();
            mainFragment.askPremiumDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        billingProcessor.release();
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (PREMIUM_ID.equals(productId)) premium = true;
    }

    @Override
    public void onPurchaseHistoryRestored() {
        premium = billingProcessor.isPurchased(PREMIUM_ID);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
        premium = billingProcessor.isPurchased(PREMIUM_ID);
    }
}
