/*
 * Animates one button between two positions in a ConstraintLayout. Two ConstraintSet snapshots of
 * the layout are taken in onCreate: the apply button rebuilds button4's constraints in one
 * snapshot and applies it, and the reset button reapplies the other, untouched snapshot. Each
 * handler starts a delayed transition first, so the constraint change animates rather than
 * jumping.
 */
package com.daltaria.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.daltaria.R;

public class SlideUpDownLayout extends AppCompatActivity {
    private ConstraintLayout constraintLayout;

    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private ConstraintSet resetConstraintSet = new ConstraintSet();
    private Button button2;
    private Button buttonApply;
    private Button buttonReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_up_down_layout);
        constraintLayout = (ConstraintLayout) findViewById(R.id.animConstraint);
        buttonApply = findViewById(R.id.button5);
        buttonReset = findViewById(R.id.button6);

        // Both clones are taken right after setContentView, so they hold the layout's starting
        // constraints; resetConstraintSet is never changed afterwards and is the restore point.
        applyConstraintSet.clone(constraintLayout);
        resetConstraintSet.clone(constraintLayout);

        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApplyClick();
            }
        });
        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetClick();
            }
        });
    }

    public void onApplyClick(){
        // Must come before applyTo so the transition captures the old positions and animates to
        // the new ones.
        TransitionManager.beginDelayedTransition(constraintLayout);
        // clear removes all of button4's constraints, size included, so its width and height are
        // copied back from the untouched reset snapshot.
        applyConstraintSet.clear(R.id.button4);
        applyConstraintSet.constrainWidth(R.id.button4, resetConstraintSet.getWidth(R.id.button4));
        applyConstraintSet.constrainHeight(R.id.button4, resetConstraintSet.getHeight(R.id.button4));

        // Left and right pinned to the parent center the button horizontally; top and bottom
        // pinned to the parent, with a 400-pixel top margin, place it vertically within the space
        // below that margin.
        applyConstraintSet.connect(R.id.button4,ConstraintSet.LEFT,R.id.animConstraint,ConstraintSet.LEFT,0);
        applyConstraintSet.connect(R.id.button4,ConstraintSet.RIGHT,R.id.animConstraint,ConstraintSet.RIGHT,0);
        applyConstraintSet.connect(R.id.button4,ConstraintSet.TOP,R.id.animConstraint,ConstraintSet.TOP,400);
        applyConstraintSet.connect(R.id.button4,ConstraintSet.BOTTOM,R.id.animConstraint,ConstraintSet.BOTTOM,0);

        applyConstraintSet.applyTo(constraintLayout);
    }

    public void onResetClick(){
        // Reapplying the starting snapshot with a transition animates button4 back to where it
        // began.
        TransitionManager.beginDelayedTransition(constraintLayout);
        resetConstraintSet.applyTo(constraintLayout);
    }



}
