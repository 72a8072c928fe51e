/*
 * Shows each survey question as a row and edits the matching answer object in the activity's
 * answer list in place. Questions come from AppUtils.getSurveyQuestions, and each is paired with
 * the answer whose question GUID matches, ignoring case. Answer type "1" shows No/Yes buttons;
 * types "2" and "3" show a text field, and type 3 fills an empty answer with a default temperature
 * from preferences. Binding, button clicks and text edits all write into the SurveyAnswer objects,
 * so the activity reads the results from its own list.
 */
package com.fendanix.Modules.DailySurvey;

import app.core.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;

import java.util.List;

import surveyxml.SurveyAnswer;
import surveyxml.SurveyQuestion;

public class UpdateRecordAdapter extends RecyclerView.Adapter<UpdateRecordAdapter.RecordViewHolder> {

    /**
     * Answer-type codes, compared to the question's type ignoring case.
     */
    final String optionOne = "1";
    final String optionTwo = "2";
    final String optionThree = "3";

    /**
     * Values stored in the answer for the two buttons.
     */
    final String valueYes = "Y";
    final String valueNo = "N";

    private DS_UpdateRecordActivity activity;
    private List<SurveyQuestion> questions;
    /**
     * Holds the default temperature used to prefill empty type-3 answers.
     */
    private SharedPreferences prefs;

    public UpdateRecordAdapter(DS_UpdateRecordActivity activity) {
        this.activity = activity;
        this.questions = AppUtils.getSurveyQuestions();
        this.prefs = activity.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dailysurvey_updarerecord_item, parent, false);
        return new RecordViewHolder(view);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView indexText, questionText;
        Button noButton, yesButton;
        EditText answerEdit;
        /**
         * Kept on the holder so the next bind can detach it before refilling the field.
         */
        TextWatcher answerWatcher;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);

            indexText = itemView.findViewById(R.id.tv_Index);
            questionText = itemView.findViewById(R.id.tv_Questions);
            noButton = itemView.findViewById(R.id.btn_No);
            yesButton = itemView.findViewById(R.id.btn_Yes);
            answerEdit = itemView.findViewById(R.id.et_Answer);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        SurveyQuestion question = questions.get(position);
        // This must happen before setText below, because setText fires attached watchers, and a
        // recycled row's old watcher would write this question's text into the previous question's
        // answer.
        if(holder.answerWatcher != null) {
            holder.answerEdit.removeTextChangedListener(holder.answerWatcher);
        }

        holder.indexText.setText(question.getIndex());
        holder.questionText.setText(question.getQuestionText());

        // Find the stored answer that belongs to this question
        SurveyAnswer answer = null;
        // The first answer whose GUID matches wins.
        for(SurveyAnswer tempSA: activity.surveyQuestions) {
            if(tempSA.getQuestionGu().equalsIgnoreCase(question.getQuestionGu())) {
                answer = tempSA;
                break;
            }
        }

        // The type and the question text (as remarks) are copied into the answer on every bind, so
        // they are set even if the user never touches the row.
        answer.setAnswerType(question.getAnswerType());
        answer.setRemarks(question.getQuestionText());
        if(question.getAnswerType().equalsIgnoreCase(optionOne)) {
            updateAnswerViews(1, holder.noButton, holder.yesButton, holder.answerEdit);
            // Any stored value other than Y, ignoring case, becomes N with No highlighted. For
            // example, "" becomes "N", and "y" becomes "Y".
            if(!answer.getAnswer().equalsIgnoreCase(valueYes)) {
                highlightChoice(true, holder.noButton, holder.yesButton);
                answer.setAnswer(valueNo);
            } else {
                highlightChoice(false, holder.noButton, holder.yesButton);
                answer.setAnswer(valueYes);
            }
        } else if(question.getAnswerType().equalsIgnoreCase(optionTwo)) {
            updateAnswerViews(2, holder.noButton, holder.yesButton, holder.answerEdit);
            // Free-text answers are shown exactly as stored.
            holder.answerEdit.setText(answer.getAnswer());
        } else if(question.getAnswerType().equalsIgnoreCase(optionThree)) {
            updateAnswerViews(3, holder.noButton, holder.yesButton, holder.answerEdit);
            // An empty temperature answer takes the Survey_DefaultTemperature preference (or "" if
            // it is unset) and is saved into the answer, so it counts even without an edit.
            if(!answer.getAnswer().isEmpty()) {
                holder.answerEdit.setText(answer.getAnswer());
            } else {
                holder.answerEdit.setText(prefs.getString("Survey_DefaultTemperature", ""));
                answer.setAnswer(prefs.getString("Survey_DefaultTemperature", ""));
            }
        }

        // Anonymous listeners need an effectively final variable, and answer is reassigned in the
        // loop.
        SurveyAnswer finalAnswer = answer;
        // Each button selects its own value and repaints to match.
        holder.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button listeners are set for every type, but the buttons are invisible for
                // types 2 and 3.
                highlightChoice(true, holder.noButton, holder.yesButton);
                finalAnswer.setAnswer(valueNo);
            }
        });

        holder.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightChoice(false, holder.noButton, holder.yesButton);
                finalAnswer.setAnswer(valueYes);
            }
        });

        // A new watcher is created per bind so it closes over this row's answer.
        holder.answerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                finalAnswer.setAnswer(editable.toString());
            }
        };
        // Attaching only after the field is filled keeps the programmatic setText calls from
        // firing this watcher.
        holder.answerEdit.addTextChangedListener(holder.answerWatcher);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * A value of 1 shows the buttons, and any other value shows the text field. INVISIBLE keeps
     * the hidden views' space, so every row keeps the same height. A type matching none of the
     * three codes skips this call, and the row keeps whatever visibility it last had.
     */
    private void updateAnswerViews(int value, Button noButton, Button yesButton, EditText answerEdit) {
        if (value == 1) {
            noButton.setVisibility(View.VISIBLE);
            yesButton.setVisibility(View.VISIBLE);
            answerEdit.setVisibility(View.INVISIBLE);
        } else {
            noButton.setVisibility(View.INVISIBLE);
            yesButton.setVisibility(View.INVISIBLE);
            answerEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true paints No green with white text and Yes white with dark gray text, and false paints the
     * mirror image.
     */
    private void highlightChoice(boolean isNoSelected, Button noButton, Button yesButton) {
        if(isNoSelected) {
            noButton.setBackgroundResource(R.drawable.rounded_edge_green);
            noButton.setTextColor(activity.getResources().getColor(R.color.white));
            yesButton.setBackgroundResource(R.drawable.rounded_edge_white);
            yesButton.setTextColor(activity.getResources().getColor(R.color.darkishgray));
        } else {
            yesButton.setBackgroundResource(R.drawable.rounded_edge_green);
            yesButton.setTextColor(activity.getResources().getColor(R.color.white));
            noButton.setBackgroundResource(R.drawable.rounded_edge_white);
            noButton.setTextColor(activity.getResources().getColor(R.color.darkishgray));
        }
    }
}
