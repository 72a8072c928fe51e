/*
 * Turns a list of students into dashboard rows, one per enrollment, each row a copy of the student
 * that holds only that one enrollment. A student's first enrollment becomes a normal row; later
 * ones become continuation rows with a blank name, a transparent image and a hidden border.
 * getView fills each row from its single enrollment and sends row clicks to the dashboard
 * activity's openDataEntry together with the row's goal. The last row can also show a "Load More"
 * control that calls loadNextPage.
 */
package com.fendanix.AdminVUE.CICO;

import app.core.AppUtils;
import app.schedule.CicoEnrollment;
import app.schedule.PairRecord;
import app.schedule.SextetRecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CicoDashboardAdapter extends BaseAdapter
{
	/**
	 * Holds one entry per enrollment, not per student.
	 */
	List<CicoStudent> items = new ArrayList<CicoStudent>();
	Context context;
	CICO_DashBoardActivity activity = null;
	/**
	 * Used as the row goal when the enrollment's goal text is null or empty.
	 */
	int goal = 80;

	CicoStudent current;
	// Pages hold ten students, however many rows their enrollments make.
	int studentCount;

	/**
	 * Example: student A with two enrollments and student B with one give items [A, A
	 * (continuation), B] and studentCount 2. A student with no enrollments adds no rows but is
	 * still counted.
	 */
	public CicoDashboardAdapter(List<CicoStudent> users, Context context, CICO_DashBoardActivity activity)
	{
		this.context = context;
		this.studentCount = users.size();
		if (activity != null)
		{
			this.activity = activity;
		}
		for(CicoStudent student: users)
		{
			int index = 0;
			for (CicoEnrollment enrollment :
					student.enrollments)
			{
				// A fresh copy is made for each enrollment so each row carries exactly one
				// enrollment, which getView and the data-entry screen read at index 0.
				this.current = new CicoStudent();
				if (index == 0)
				{
					this.current.isContinuation = false;
				}
				else
				{
					this.current.isContinuation = true;
				}

				// Set data obj
				this.current.enrollments = new ArrayList<CicoEnrollment>();
				this.current.lastName = student.lastName;
				this.current.firstName = student.firstName;
				this.current.photoPath = student.photoPath;
				this.current.grade = student.grade;
				this.current.studentId = student.studentId;
				this.current.organization = student.organization;

				// Set values
				this.current.enrollments.add(enrollment);
				items.add(this.current);
				index++;
			}
		}
	}

	@Override
	public int getCount()
	{
		if(items != null)
			return items.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Called by system when it needs a View to represent an item in
	 * the list.
	 * @param position Position of the item to return.
	 * @param convertView The old view to reuse, if possible.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final CicoStudent student = items.get(position);

		final CicoEnrollment enrollment = student.enrollments.get(0);

		// Joins the expectations' second values with ", ": [X, Y] gives "X, Y", and an empty list
		// gives "".
		String groupsDisplay = "";
		for (PairRecord group:
				enrollment.expectations)
		{
			if(groupsDisplay.length() == 0)
			{
				groupsDisplay = group.second;
			}
			else
			{
				groupsDisplay = groupsDisplay + ", " + group.second;
			}
		}

		String groupNamesDisplay = "";
		for (CicoGroup group:
				enrollment.groups)
		{
			if(groupNamesDisplay.length() == 0)
			{
				groupNamesDisplay = group.name;
			}
			else
			{
				groupNamesDisplay = groupNamesDisplay + ", " + group.name;
			}
		}

		String schedulesDisplay = "";
		for (SextetRecord schedule:
				enrollment.schedules)
		{
			if(schedulesDisplay.length() == 0)
			{
				schedulesDisplay = schedule.second;
			}
			else
			{
				schedulesDisplay = schedulesDisplay + ", " + schedule.second;
			}
		}

		// Recycled views keep their previous content, so every property below is set on each call,
		// including visibility and image in both branches.
		View v = convertView;
		if (v == null)
		{
			final LayoutInflater vi = (LayoutInflater) parent.
					getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.cico_dashboard_item, null);
		}

		// Set image photo / or blank image if continuation
		ImageView imagePhoto = (ImageView) v.findViewById(R.id.imageViewPhoto);

		TextView sectionBorder = (TextView) v.findViewById(R.id.textViewSectionBorder);

		if(!student.isContinuation)
		{
			sectionBorder.setVisibility(View.VISIBLE);
			// Load student photo
			if(student.photoPath != null && student.photoPath.length() > 0)
			{
				// Load the bitmap from the path
				File file = new File(student.photoPath);
				if(file.exists())
				{
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

					if(bitmap != null)
					{
						// Crop bitmap
						int width = 50;
						int height = 62;

						Bitmap bitmapFinal = Bitmap.createScaledBitmap(bitmap, width, height, true);
						imagePhoto.setImageBitmap(AppUtils.
								makeCircularBitmap(bitmapFinal));
					}
					else
					{
						imagePhoto.setImageBitmap(AppUtils.
								makeCircularBitmap(((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.nophoto)).getBitmap()));
					}
				}
				else
				{
					imagePhoto.setImageBitmap(AppUtils.
							makeCircularBitmap(((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.nophoto)).getBitmap()));
				}
			}
			else
			{
				imagePhoto.setImageBitmap(AppUtils.
						makeCircularBitmap(((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.nophoto)).getBitmap()));
			}
		}
		else
		{
			// INVISIBLE keeps the border's space, so continuation rows stay aligned with the first
			// row.
			sectionBorder.setVisibility(View.INVISIBLE);
			imagePhoto.setImageBitmap(AppUtils.
					makeCircularBitmap(((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.trans1x1)).getBitmap()));
		}

		// Set student name
		TextView studentName = (TextView) v.findViewById(R.id.textViewStudentName);
		if(!student.isContinuation)
		{
			studentName.setText(student.firstName + " " + student.lastName);
		}
		else
		{
			studentName.setText("");
		}

		// Set group names
		final TextView groupNames = (TextView) v.findViewById(R.id.textViewGroupValue);
		groupNames.setText(groupNamesDisplay);

		// Set expectations
		final TextView groups = (TextView) v.findViewById(R.id.textViewExpectationsValue);
		groups.setText(groupsDisplay);

		// Set start date
		final TextView dateRange = (TextView) v.findViewById(R.id.textViewStartDate);
		String dateRangeDisplay = enrollment.startDate + "-" + enrollment.endDate;
		dateRange.setText(dateRangeDisplay);

		// Set goal
		final TextView goal = (TextView) v.findViewById(R.id.textViewGoalValue);
		goal.setText(enrollment.goal);

		// Set schedule
		final TextView schedules = (TextView) v.findViewById(R.id.textViewScheduleValue);
		schedules.setText(schedulesDisplay);

		// A non-empty goal must be a whole number, or parseInt throws.
		int parsedGoal = this.goal;
		if(enrollment.goal != null && !enrollment.goal.isEmpty())
		{
			parsedGoal = Integer.parseInt(enrollment.goal);
		}

		// Update on user click
		final int rowGoal = parsedGoal;
    	if(activity != null)
    	{
    			RelativeLayout studentRecordLayout = (RelativeLayout) v.findViewById(R.id.rl_StudentCICORecord);
    			// Row clicks are wired only when an activity was supplied. The student passed on
    			// is this row's copy, so openDataEntry receives the row's own enrollment as
    			// enrollments.get(0).
    			studentRecordLayout.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					activity.openDataEntry(student, rowGoal);
				}
			});
    	}

		// Check if we should add "Load More" button for paging
		RelativeLayout loadMoreLayout = (RelativeLayout) v.findViewById(R.id.rl_LoadMore);
		// "Load More" shows only on the last row, and only when the student count is a multiple
		// of 10, the page size.
		int fraction = CicoDashboardAdapter.this.studentCount % 10;

		// Example: 10 students spread over 14 rows give fraction 0, so only the row at position 13
		// shows it; with 13 students it stays hidden on every row.
		if (position + 1 == CicoDashboardAdapter.this.items.size() && fraction == 0)
		{
			// Set visibility
			loadMoreLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			loadMoreLayout.setVisibility(View.GONE);
		}

		// Set listener to load more button
		loadMoreLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				activity.loadNextPage();
			}
		});

		return v;
	}
}
