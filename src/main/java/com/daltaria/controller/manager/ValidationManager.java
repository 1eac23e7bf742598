package com.daltaria.controller.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvotia.authentication.model.validation.PasswordRule;
import com.daltaria.R;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.ValidationError;

import java.util.List;

/**
 * This class contains methods to perform various user related validations like validating user entered details on various screens.
 */
public class ValidationManager {
    /**
     * Shared static state. checkValidPassword overwrites it on every call, and
     * validateRegistrationCredentials reads it straight after.
     */
    public static String errorMessage = "";
    public static String ERROR_PREFIX = "Password must include: ";
    public static String SEPARATOR = ", ";

    /**
     * This method is used for validating fields entered by user while registration like full name, email, password.
     *
     * @param fullName fullName entered by user.
     * @param email    email entered by user.
     * @param password password entered by user.
     * @param rules    password rules the password must satisfy.
     * @return Validation error if entered details are not correct else null.
     */
    public static ValidationError validateRegistrationCredentials(String fullName, String email, String password, List<PasswordRule> rules) {
        // Checks run in order and return the first failure, all with code 102. Password rules are
        // applied only after the name, email and password checks pass.
        Context context = CachingManager.getAppContext();
        if (AppUtil.isStringEmpty(fullName))
            return new ValidationError(102, context.getString(R.string.str_valid_fullname));
        else if (!AppUtil.isValidEmail(email))

        {
            return new ValidationError(102, context.getString(R.string.str_valid_email));
        } else if (AppUtil.isStringEmpty(password)) {
            return new ValidationError(102, context.getString(R.string.str_valid_password));
        } else {
            if (!checkValidPassword(rules, password)) {
                return new ValidationError(102, errorMessage);
            }
        }
        return null;
    }

    /**
     * This method is used for validating fields while login like email and password.
     *
     * @param email    email entered by user.
     * @param password password entered by user.
     * @return Validation error if entered details are not correct else null.
     */
    public static ValidationError validateLoginCredentials(String email, String password) {
        Context context = CachingManager.getAppContext();
        String emailValue = email.replaceAll("\\s+", "");
        Log.d("EmailValue: ", "" + email.trim());
        if (!AppUtil.isValidEmail(emailValue)) {
            return new ValidationError(102, context.getString(R.string.str_valid_email));
        } else if (AppUtil.isStringEmpty(password)) {
            return new ValidationError(102, context.getString(R.string.str_valid_password));
        } else {
            return null;
        }
    }

    /**
     * This method is used for validating fields while ForgetPassword like email.
     *
     * @param email email entered by user for getting reset email .
     * @return Validation error if entered details are not correct else null.
     */
    public static ValidationError validateForgetCredentials(String email) {
        // Unlike login, the email is not stripped of whitespace before the check.
        Context context = CachingManager.getAppContext();
        if (!AppUtil.isValidEmail(email)) {
            return new ValidationError(102, context.getString(R.string.str_valid_email));
        }
        return null;
    }

    /**
     * Every rule is checked instead of stopping at the first failure, so the message lists every
     * broken rule. Returns false if any rule fails.
     */
    public static boolean checkValidPassword(List<PasswordRule> rules, String password) {
        boolean valid = true;
        StringBuilder messageBuilder = new StringBuilder(ERROR_PREFIX);
        for (PasswordRule rule : rules) {
            if (!rule.isValid(password)) {
                String message = getErrorMessageByRule(rule);
                // A rule with no mapped message still fails the password but adds no text.
                if (!TextUtils.isEmpty(message)) {
                    messageBuilder.append(message).append(SEPARATOR);
                }
                valid = false;
            }
        }
        errorMessage = messageBuilder.toString();
        // Drops the trailing separator: "Password must include: A, B, " becomes "Password must
        // include: A, B".
        errorMessage = errorMessage.substring(0, errorMessage.length() - SEPARATOR.length());
        return valid;
    }

    public static String getErrorMessageByRule(PasswordRule rule) {
        Context context = CachingManager.getAppContext();
        switch (rule.getRuleId()) {
            case MinimumLength:
                return context.getString(R.string.error_minimum_length, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumDigits:
                return context.getString(R.string.error_complexity_minimum_digits, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumSpecialChars:
                return context.getString(R.string.error_complexity_minimum_special_chars, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumUpperCase:
                return context.getString(R.string.error_complexity_minimum_upper_case, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumLowerCase:
                return context.getString(R.string.error_complexity_minimum_lower_case, String.valueOf(rule.getNumericValue()));
            case MaximumConsecutiveIdentical:
                return context.getString(R.string.error_maximum_consecutive_identical, String.valueOf(rule.getNumericValue()));
            // Rule IDs not listed here give an empty string, which checkValidPassword leaves out
            // of the message.
            default:
                return "";
        }
    }

}
