/*
 * A labeled attribute row that inflates custom_attributes_field_edit into itself and shows either
 * a read-only value or an edit field with a lock icon. isEditable picks the mode: setupView shows
 * or hides the edit group, and getText and setText read and write the edit field or the read-only
 * value to match. Tapping the lock icon flips isLocked and setLockedFields disables the field and
 * swaps the icon; setText applies the same lock state again each time it writes. The XML
 * constructors leave isEditable false and attribute null, so rows built that way are read-only.
 */
package com.dalnono.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectAttribute;

public class LockingEditText extends LinearLayout implements View.OnClickListener {

    Context context;

    TextView tvLabel;
    TextView tvValue;
    LinearLayout linEditableFields;
    EditText etLockingField;
    ImageView imgLock;

    /**
     * Set only by the programmatic constructor; the XML constructors leave it null.
     */
    ObjectAttribute attribute;
    boolean isLocked;

    /**
     * Fixed at construction and used on every getText and setText; false hides the edit group.
     */
    boolean isEditable;

    public LockingEditText(Context context, ObjectAttribute attribute, boolean isEditable) {
        super(context);
        this.context = context;
        this.attribute = attribute;
        this.isEditable = isEditable;

        // Runs after the fields are assigned, because setupView reads isEditable.
        init();
    }

    public LockingEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        init();
    }

    public LockingEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        init();
    }

    private void init() {
        setupView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken straight from the parent's spec in every mode. Height is the one
        // measured by LinearLayout from the children, so it follows the row's content.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int parentHeight = getMeasuredHeight();

        setMeasuredDimension(widthSize, parentHeight);
    }

    private void setupView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_attributes_field_edit, this);

        setBackgroundColor(ContextCompat.getColor(context, R.color.red));

        tvLabel = findViewById(R.id.tvFieldLabel);
        tvValue = findViewById(R.id.tvFieldValue);

        linEditableFields = findViewById(R.id.linEditableFields);

        etLockingField = findViewById(R.id.etFieldValue);

        imgLock = findViewById(R.id.imgLock);

        if (isEditable) {
            linEditableFields.setVisibility(VISIBLE);
        } else {
            linEditableFields.setVisibility(GONE);
        }

        // These two lines set an unlocked start; the call to setLockedFields at the end of
        // setupView then applies isLocked, which is false at construction.
        etLockingField.setEnabled(true);
        imgLock.setImageResource(R.drawable.button_unlocked);

        imgLock.setOnClickListener(this);

        setBackgroundColor(ContextCompat.getColor(context, R.color.red));

        setLockedFields(isLocked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.imgLock) {
            // Each tap flips the state, so two taps return the field to where it started.
            isLocked = !isLocked;
            setLockedFields(isLocked);
        }
    }

    public void setLockedFields(boolean isLocked) {
        this.isLocked = isLocked;

        // A locked field is disabled, and an unlocked one is enabled.
        etLockingField.setEnabled(!(isLocked));

        if(isLocked) {
            imgLock.setImageResource(R.drawable.button_locked);
        } else {
            imgLock.setImageResource(R.drawable.button_unlocked);
        }
    }

    public String getText() {
        // The result is trimmed, so "  abc " is returned as "abc".
        return (isEditable) ? etLockingField.getText().toString().trim() : tvValue.getText().toString().trim();
    }

    public void setText(String text) {
        if(isEditable) {
            // Reapplies the lock state before writing, so a locked field stays disabled after
            // setText.
            etLockingField.setEnabled(!isLocked);
            etLockingField.setText(text);
        } else {
            tvValue.setText(text);
        }
    }
}
