/*
 * Fills each row of the answer review list from one AnswerResult: a numbered question, the user's
 * answer, the right answer and a green "Right" or red "Wrong" mark. Rows are inflated from the
 * layout given to the constructor and reused when the list hands a view back.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratedex.app.en.threethousandsenglishwords.R;

import java.util.ArrayList;

import model.AnswerResult;

/**
 * Rows of the answer review: the question, the user's answer, the right answer and whether it was
 * right.
 */
public class ResultAdapter extends ArrayAdapter {
    private final int layoutResId;

    public ResultAdapter(Context context, int layoutResId, ArrayList results) {
        super(context, layoutResId, results);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when the list offers no recycled one; a reused row keeps
            // its old texts until the lines below overwrite each of them.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        // Items must be AnswerResult objects, since the list is untyped and the cast fails
        // otherwise; the question is numbered from one, so position 0 shows "1. " before its text.
        AnswerResult result = (AnswerResult) getItem(position);
        ((TextView) convertView.findViewById(R.id.row_question)).setText((position + 1) + ". " + result.getQuestion());
        ((TextView) convertView.findViewById(R.id.row_your_answer)).setText(result.getUserAnswer());
        ((TextView) convertView.findViewById(R.id.row_right_answer)).setText(result.getCorrectAnswer());
        TextView mark = (TextView) convertView.findViewById(R.id.row_mark);
        mark.setText(result.isCorrect() ? "Right" : "Wrong");
        mark.setTextColor(result.isCorrect() ? Color.parseColor("#06A94D") : Color.RED);
        return convertView;
    }
}
