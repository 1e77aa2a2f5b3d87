/*
 * Attaches the fourteen views of the first-confirmation layout to the same-named fields of a
 * FirstTimeConfirmInfoOneActivity, and detaches them again. bind looks up each id in source
 * through the ButterKnife Finder and casts the view to the field's declared type. unbind sets the
 * same fields back to null, so the activity stops holding references to those views. The two
 * methods must always list the same fields.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

/**
 * The bound on T lets both methods assign the activity's package-private fields directly, which
 * works because this class is in the same package as the activity.
 */
public class FirstTimeConfirmInfoOneActivity$$ViewBinder<T extends FirstTimeConfirmInfoOneActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The single local is reused for every lookup; each view is passed to castView straight
        // after it is found.
        View view;
        // findRequiredView fails with the quoted field description when the id is absent from
        // source, so a layout that lacks any of these ids fails here rather than leaving a null
        // field.
        view = finder.findRequiredView(source, R.id.edit_firstId_name, "field 'editFirstIdName'");
        // castView takes its target type from the field being assigned, here EditText; a view of
        // another class makes the cast fail, with the same description in the error.
        target.editFirstIdName = finder.castView(view, R.id.edit_firstId_name, "field " +
                "'editFirstIdName'");
        view = finder.findRequiredView(source, R.id.edit_firstId_IDCardNum, "field " +
                "'editFirstIdIdCardNum'");
        target.editFirstIdIdCardNum = finder.castView(view, R.id.edit_firstId_IDCardNum, "field " +
                "'editFirstIdIdCardNum'");
        view = finder.findRequiredView(source, R.id.edit_firstId_bankCardNum, "field " +
                "'editFirstIdBankCardNum'");
        target.editFirstIdBankCardNum = finder.castView(view, R.id.edit_firstId_bankCardNum,
                "field 'editFirstIdBankCardNum'");
        view = finder.findRequiredView(source, R.id.edit_firstId_BankCategory, "field " +
                "'editFirstIdBankCategory'");
        target.editFirstIdBankCategory = finder.castView(view, R.id.edit_firstId_BankCategory,
                "field 'editFirstIdBankCategory'");
        // This id gets its own field, separate from the bank-name field above, so the activity can
        // read the two values independently.
        view = finder.findRequiredView(source, R.id.edit_firstId_BankCategory_id, "field " +
                "'editFirstIdBankCategoryId'");
        target.editFirstIdBankCategoryId = finder.castView(view, R.id.edit_firstId_BankCategory_id,
                "field 'editFirstIdBankCategoryId'");
        view = finder.findRequiredView(source, R.id.edit_firstId_BankAddress, "field " +
                "'editFirstIdBankAddress'");
        target.editFirstIdBankAddress = finder.castView(view, R.id.edit_firstId_BankAddress,
                "field 'editFirstIdBankAddress'");
        view = finder.findRequiredView(source, R.id.edit_firstId_contactNum, "field " +
                "'editFirstIdContactNum'");
        target.editFirstIdContactNum = finder.castView(view, R.id.edit_firstId_contactNum, "field" +
                " 'editFirstIdContactNum'");
        view = finder.findRequiredView(source, R.id.edit_firstId_contactName, "field " +
                "'editFirstIdContactName'");
        target.editFirstIdContactName = finder.castView(view, R.id.edit_firstId_contactName,
                "field 'editFirstIdContactName'");
        view = finder.findRequiredView(source, R.id.edit_firstId_contactRelation, "field " +
                "'editFirstIdContactRelation'");
        target.editFirstIdContactRelation = finder.castView(view, R.id
                .edit_firstId_contactRelation, "field 'editFirstIdContactRelation'");
        // This is the only TextView among the bound fields; the rest are EditText fields apart
        // from the one Button.
        view = finder.findRequiredView(source, R.id.open_contact, "field 'openContact'");
        target.openContact = finder.castView(view, R.id.open_contact, "field 'openContact'");
        view = finder.findRequiredView(source, R.id.button_firstIDAuthenActivity_OK_one, "field " +
                "'buttonFirstIdAuthenActivityOkOne'");
        target.buttonFirstIdAuthenActivityOkOne = finder.castView(view, R.id
                .button_firstIDAuthenActivity_OK_one, "field 'buttonFirstIdAuthenActivityOkOne'");
        // The province, city and area fields are looked up like the rest; the activity later reads
        // their text into the save request.
        view = finder.findRequiredView(source, R.id.edit_provice_text, "field 'editProviceText'");
        target.editProviceText = finder.castView(view, R.id.edit_provice_text, "field " +
                "'editProviceText'");
        view = finder.findRequiredView(source, R.id.edit_city_text, "field 'editCityText'");
        target.editCityText = finder.castView(view, R.id.edit_city_text, "field 'editCityText'");
        view = finder.findRequiredView(source, R.id.edit_area_text, "field 'editAreaText'");
        target.editAreaText = finder.castView(view, R.id.edit_area_text, "field 'editAreaText'");
    }

    /**
     * Clears exactly the fields that bind assigned; a field added to bind without a matching line
     * here keeps its view reference after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.editFirstIdName = null;
        target.editFirstIdIdCardNum = null;
        target.editFirstIdBankCardNum = null;
        target.editFirstIdBankCategory = null;
        target.editFirstIdBankCategoryId = null;
        target.editFirstIdBankAddress = null;
        target.editFirstIdContactNum = null;
        target.editFirstIdContactName = null;
        target.editFirstIdContactRelation = null;
        target.openContact = null;
        target.buttonFirstIdAuthenActivityOkOne = null;
        target.editProviceText = null;
        target.editCityText = null;
        target.editAreaText = null;
    }
}
