/*
 * Holds one quiz question, its four choices with their image names, the stored answer and the
 * user's pick, and lets Android pass it between activities as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order, which differs from the
 * declaration order. A new field has to go in at the same position in both.
 */
package uk.prisavik.uk;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionData implements Parcelable {
    public int id;
    public String chapter;
    public String question;
    public String choice1;
    public String choice2;
    public String choice3;
    public String choice4;
    public String questionimage;
    public String choice1image;
    public String choice2image;
    public String choice3image;
    public String choice4image;
    public String hint;
    /**
     * Number 1-4 of the correct choice; a pick is judged by comparing it with useranswer.
     */
    public int answer;
    /**
     * Stays at the int default of 0 until a choice is made; it is then set to 1-4.
     */
    public int useranswer;
    public String flag;
    public int correct;

    public QuestionData() {

    }

    protected QuestionData(Parcel in) {
        id = in.readInt();
        chapter = in.readString();
        question = in.readString();
        questionimage = in.readString();
        hint = in.readString();
        choice1 = in.readString();
        choice1image = in.readString();
        choice2 = in.readString();
        choice2image = in.readString();
        choice3 = in.readString();
        choice3image = in.readString();
        choice4 = in.readString();
        choice4image = in.readString();
        answer = in.readInt();
        flag = in.readString();
        correct = in.readInt();
        useranswer = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel, for example when an
     * activity reads a Parcelable array extra.
     */
    public static final Creator<QuestionData> CREATOR = new Creator<QuestionData>() {
        @Override
        public QuestionData createFromParcel(Parcel in) {
            return new QuestionData(in);
        }

        @Override
        public QuestionData[] newArray(int size) {
            return new QuestionData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(chapter);
        dest.writeString(question);
        dest.writeString(questionimage);
        dest.writeString(hint);
        dest.writeString(choice1);
        dest.writeString(choice1image);
        dest.writeString(choice2);
        dest.writeString(choice2image);
        dest.writeString(choice3);
        dest.writeString(choice3image);
        dest.writeString(choice4);
        dest.writeString(choice4image);
        dest.writeInt(answer);
        dest.writeString(flag);
        dest.writeInt(correct);
        dest.writeInt(useranswer);
    }
}
