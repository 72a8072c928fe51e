/*
 * Builds, for each dated entry, a grid of score drop-downs with expectations as rows and the first
 * enrollment's schedules as columns, plus a header row, a bottom row of per-schedule averages and
 * a right-hand column of per-expectation averages. getView lays the grid out cell by cell in
 * row-major order from the shared CicoData. Selection listeners edit that data's records in place,
 * report the changed day to the activity as pending, and call bindAverage, which updates the
 * averages and asks the list to redraw. pendingCell is shared between getView and those listeners:
 * it holds the bottom-row label cell of the most recently built grid, which shows the overall
 * average.
 */
package app.cico;

import app.core.AppUtils;
import app.schedule.CicoEnrollment;
import app.schedule.SextetRecord;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendanix.AdminVUE.CICO.CICO_DataEntryModuleActivity;
import com.fendanix.AdminVUE.CICO.CicoStudent;
import com.fendanix.AdminVUE.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CicoGridAdapter extends BaseAdapter {

	Context context;

	CicoData data;

	CicoStudent settings;

	List<Expectation> expectations;

	/**
	 * Stays null when the constructor is given null; getView uses it as the context for every cell
	 * and spinner and as the target of the countdown and pending-entry calls.
	 */
	CICO_DataEntryModuleActivity activity = null;

	/**
	 * Set in getView to the first-column cell of the averages row; listeners read this field when
	 * they fire, not when they were created.
	 */
	TextView pendingCell;

	public CicoGridAdapter(CicoData data, Context context, CICO_DataEntryModuleActivity activity) {
		this.context = context;
		if (activity != null)
			this.activity = activity;
		this.data = data;
		// Only the first enrollment of this state is used, and its schedule list decides the
		// grid's columns.
		this.settings = AppUtils.getCicoState();
		this.expectations = data.expectations;
	}

	@Override
	public int getCount() {
		// A missing date list counts as an empty list, so nothing is drawn.
		if (data.dateEntries != null) {
			return data.dateEntries.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return data.dateEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DateWiseEntry currentEntry = this.data.dateEntries.get(position);

		// Today is formatted the same way the entry dates are compared, and the check ignores
		// case, so an entry dated exactly today gets the yellow highlight and the "Today" prefix.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String todayDate = sdf.format(new Date());

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.cico_dataentry_item, null);
		}
		final TextView textViewDate = (TextView) convertView.findViewById(R.id.textViewEntryDate);
		textViewDate.setText(currentEntry.date);
		RelativeLayout relativeLayoutDate = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutDateBackground);
		if (currentEntry.date.equalsIgnoreCase(todayDate)) {
			textViewDate.setText("Today - (" + currentEntry.date + ")");
			relativeLayoutDate.setBackgroundColor(Color.parseColor("#FFFF7F"));
		} else
			relativeLayoutDate.setBackgroundColor(Color.parseColor("#D3D3D3"));

		GridLayout gridLayout = (GridLayout) convertView.findViewById(R.id.gridLayout);
		// A recycled row still holds the previous entry's grid, so it is emptied before the new
		// one is built.
		gridLayout.removeAllViews();

		// populating grid layout

		CicoEnrollment currentSysEnrollment = this.settings.enrollments.get(0);

		// For example, 3 expectations and 4 schedules give a grid of 5 rows by 6 columns, so the
		// loop visits 30 cells.
		final int rowsInTable = data.expectations.size() + 2; // plus header row and average row
		final int columnsInTable = currentSysEnrollment.schedules.size() + 2; // plus label column and average column
		int counter = 0;
		int rowCounter = 0;
		int columnCounter = 0;
		int cellsInTable = rowsInTable * columnsInTable;

		gridLayout.setColumnCount(columnsInTable);
		gridLayout.setRowCount(rowsInTable);

		Expectation currentExpectation = new Expectation();
		SextetRecord currentSextet = new SextetRecord();

		int expectationCounter = 0;
		int sextetCounter = 0;

		double gridScoreValue = 0.0;
		int gridTotalRecords = 0;

		// Cells are visited in row-major order; counter restarts at 0 on each new row, so it
		// always equals the column index used for the GridLayout spec.
		for (int i = 0; i < cellsInTable; i++) {
			if (columnCounter == columnsInTable) {
				rowCounter++;
				columnCounter = 0;
				counter = 0;
			}

			TextView cell = new TextView(activity);
			cell.setGravity(Gravity.CENTER);
			// First-column cells hold expectation names, so they are made wider and cut off with
			// an ellipsis instead of wrapping.
			if (counter == 0) {
				cell.setSingleLine(true);
				cell.setEllipsize(TextUtils.TruncateAt.END);
				cell.setWidth(200);
				cell.setHeight(70);
			} else {
				cell.setLayoutParams(new LinearLayout.LayoutParams(15, 60));
				cell.setWidth(150);
				cell.setHeight(70);
			}

			GridLayout.Spec row = GridLayout.spec(rowCounter, 1);
			GridLayout.Spec col = GridLayout.spec(counter, 1);

			GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams(row, col);
			columnCounter++;
			counter++;
			boolean addCellToGrid = true;

			int currentRow = i / columnsInTable;
			int currentColumn = i % columnsInTable;

			// The top-left corner and the bottom-right corner are left blank.
			if (currentRow == 0 && currentColumn == 0) {
				cell.setText("");
			} else if (currentRow == rowsInTable - 1 && currentColumn == columnsInTable - 1) {
				cell.setText("");
			} else {

				if (currentColumn == 0) {

					// Rows 1 to n take expectation names in order; once they run out, the only
					// first-column cell left is in the averages row, which becomes pendingCell.
					if (data.expectations.size() > expectationCounter) {
						cell.setText(data.expectations.get(expectationCounter).name);

						expectationCounter++;
					} else {

						cell.setText("");
						this.pendingCell = cell;
					}
				} else if (currentRow == 0) {
					// Header cells are replaced by a one-item spinner that shows the schedule's
					// second value; the plain cell itself is never added.
					addCellToGrid = false;
					if (currentSysEnrollment.schedules.size() > sextetCounter) {
						currentSextet = currentSysEnrollment.schedules.get(sextetCounter);

						List<String> list = new ArrayList<String>();
						list.add(currentSextet.second);

						Spinner spinner = new Spinner(this.activity);

						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.activity,
								android.R.layout.simple_spinner_item, list);
						dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(dataAdapter);
						spinner.setBackgroundColor(Color.parseColor("#F1F1F1"));
						gridLayout.addView(spinner, gridParam);

						sextetCounter++;
					} else {
						cell.setText("");
					}

				} else if (currentRow == rowsInTable - 1) {
					// Averages row: every record of this schedule whose score id matches an option
					// of its expectation adds that option's value. For example, values 1 and 0.5
					// give (1.5 / 2) × 100 = 75.00%.
					currentSextet = currentSysEnrollment.schedules.get(currentColumn - 1);
					double scoreValue = 0.0;
					int totalRecords = 0;

					for (EntryRecord rec : currentEntry.records) {

						if (rec.scheduleId.equalsIgnoreCase(currentSextet.first)) {
							Expectation currentExp = null;
							for (Expectation exp : data.expectations) {
								if (exp.id.equalsIgnoreCase(rec.expectationId)) {
									currentExp = exp;
									break;
								}
							}

							if (currentExp != null) {

								for (ScoreOption scoreOpt : currentExp.scoreOptions) {
									if (scoreOpt.id.equalsIgnoreCase(rec.scoreId)) {
										scoreValue += Float.parseFloat(scoreOpt.value);
										totalRecords++;

										// The overall average keeps a running sum of each matched
										// value × 100 and a count; the two are combined after the
										// loop.
										float individualScore = Float.parseFloat(scoreOpt.value) * 100f;
										gridTotalRecords++;
										gridScoreValue += individualScore;
									}
								}
							}
						}
					}

					if (totalRecords > 0) {
						Double percentage = (scoreValue / totalRecords) * 100.0;
						cell.setText(String.format("%.2f%%", percentage));

					} else {
						cell.setText("");
					}
				} else if (currentColumn == columnsInTable - 1) {
					addCellToGrid = false;

					// Right-hand column: one cell is written for every expectation in the same
					// pass, placed at rows 1, 2, … in expectation order, each holding that
					// expectation's mean score for the day across all schedules.
					int columnExpectationCounter = 1;
					for (Expectation expectationItr : data.expectations) {
						double scoreValue = 0.0;
						int totalRecords = 0;

						for (EntryRecord rec : currentEntry.records) {

							if (expectationItr.id.equalsIgnoreCase(rec.expectationId)) {
								for (ScoreOption scoreOpt : expectationItr.scoreOptions) {
									if (scoreOpt.id.equalsIgnoreCase(rec.scoreId)) {
										scoreValue += Float.parseFloat(scoreOpt.value);
										totalRecords++;
									}
								}
							}
						}

						TextView currentCell2 = new TextView(this.activity);

						Double percentage = (scoreValue / totalRecords) * 100.0;
						if (totalRecords > 0) {
							currentCell2.setText(String.format("%.2f%%", percentage));
						} else {
							currentCell2.setText("");
						}

						row = GridLayout.spec(columnExpectationCounter);
						gridLayout.addView(currentCell2, new GridLayout.LayoutParams(row, col));
						columnExpectationCounter++;
					}
				} else {

					// Body cell: it gets a spinner for this row's expectation and this column's
					// schedule, preselected from any stored record for that pair.
					EntryRecord saveRecord = new EntryRecord();
					final Expectation rowExpectation = data.expectations.get(currentRow - 1);
					final SextetRecord columnSextet = currentSysEnrollment.schedules.get(currentColumn - 1);

					List<String> expectationScoreOpt = new ArrayList<String>();
					int visibleItemInDropDown = -1;

					// Position 0 is an empty entry meaning "no score", so option k of the list
					// sits at spinner position k + 1. For example, if the stored score is the
					// second option, the spinner shows position 2.
					expectationScoreOpt.add("");
					int optCounter = 1;

					if (currentEntry.records.size() > 0) {

						for (EntryRecord rec : currentEntry.records) {
							if (rec.scheduleId.equalsIgnoreCase(columnSextet.first)) {
								if (rec.expectationId.equalsIgnoreCase(rowExpectation.id)) {
									saveRecord = rec;
									break;
								}

							}
						}
					}

					for (ScoreOption scoreOpt : rowExpectation.scoreOptions) {
						expectationScoreOpt.add(scoreOpt.name);
						if (scoreOpt.id.equalsIgnoreCase(saveRecord.scoreId)) {
							visibleItemInDropDown = optCounter;
						}
						optCounter++;

					}

					addCellToGrid = false;
					Spinner spinner = new Spinner(this.activity);

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.activity,
							android.R.layout.simple_spinner_item, expectationScoreOpt);
					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					spinner.setAdapter(dataAdapter);
					gridLayout.addView(spinner, gridParam);
					final int count = currentColumn;

					if (visibleItemInDropDown > -1) {
						spinner.setSelection(visibleItemInDropDown);
					} else {
						spinner.setSelection(Integer.MIN_VALUE, false);
					}

					spinner.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent motionEvent) {
							// Only the lift at the end of a touch stops the countdown; returning
							// false lets the spinner still handle the touch and open.
							if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
								activity.stopCountdown();
							}
							return false;
						}
					});

					final DateWiseEntry currentRecord = currentEntry;
					final CicoEnrollment currentEnrollment = currentSysEnrollment;
					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parentView, View selectedView, int selectedPosition, long selectedId) {
							// The chosen text is matched to an option by name, ignoring case; if
							// two options share a name, the last one wins. The empty entry matches
							// none.
							ScoreOption selectedScore = null;
							for (ScoreOption scOp : rowExpectation.scoreOptions) {
								if (expectationScoreOpt.get(selectedPosition).equalsIgnoreCase(scOp.name)) {
									selectedScore = scOp;
								}
							}

							EntryRecord selectedRecord = null;
							for (EntryRecord rec : currentRecord.records) {
								if (rec.scheduleId.equalsIgnoreCase(columnSextet.first)) {
									if (rec.expectationId.equalsIgnoreCase(rowExpectation.id)) {
										selectedRecord = rec;
										break;
									}
								}
							}

							// There are three cases: an existing record that gets a different
							// score, an existing record that is cleared by choosing the empty
							// entry, or no record yet and a real score chosen, which adds a new
							// record. Choosing the score already stored, or the empty entry with
							// no record, changes nothing.
							if (selectedRecord != null && selectedScore != null) {
								if (!selectedScore.id.equalsIgnoreCase(selectedRecord.scoreId)) {
									selectedRecord.scoreId = selectedScore.id;
									selectedRecord.modified = true;
									activity.addPendingEntry(currentRecord, currentEnrollment);
									bindAverage(selectedRecord, columnSextet.first, cell, pendingCell);
								}
							} else if (selectedRecord != null) {
								// selection is ""
								selectedRecord.scoreId = null;
								selectedRecord.modified = true;
								activity.addPendingEntry(currentRecord, currentEnrollment);
								bindAverage(selectedRecord, columnSextet.first, cell, pendingCell);
							} else if (selectedRecord == null && selectedScore != null) {
								EntryRecord newRecord = new EntryRecord();
								newRecord.scoreId = selectedScore.id;
								newRecord.expectationId = rowExpectation.id;
								newRecord.scheduleId = columnSextet.first;
								newRecord.dayId = currentRecord.date;
								newRecord.enrollmentId = currentEnrollment.id;
								newRecord.modified = true;
								currentRecord.records.add(newRecord);
								activity.addPendingEntry(currentRecord, currentEnrollment);
								bindAverage(newRecord, columnSextet.first, cell, pendingCell);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parentView) {
							activity.resumeCountdown();
						}
					});

				}
			}
			if (addCellToGrid) {
				gridLayout.addView(cell, gridParam);
			}
		}

		// The overall average is the mean of the per-record percentages collected in the averages
		// row. For example, scores of 100 and 50 give 75.00%, which is green if it is at least the
		// activity's goal and red otherwise. A sum of zero, including when no records match,
		// leaves the cell white and without text.
		if (this.pendingCell != null) {
			if (gridScoreValue > 0) {
				double gridAverage = gridScoreValue / gridTotalRecords;
				pendingCell.setText(String.format("%.2f%%", gridAverage));
				if (gridAverage >= this.activity.cicoGoal) {
					this.pendingCell.setBackgroundColor(Color.parseColor("#00CC00"));
				} else {
					this.pendingCell.setBackgroundColor(Color.parseColor("#ff0000"));
				}

			} else {
				pendingCell.setBackgroundColor(Color.WHITE);
			}
		}

		return convertView;
	}

	/**
	 * Works out the percentage for the one given record, if it belongs to the given schedule and
	 * its score resolves to an option. It writes that percentage into cell and shows the same
	 * value in green in pendingCell; a zero result blanks cell and turns pendingCell white.
	 */
	private void bindAverage(EntryRecord rec, String scheduleId, TextView cell, TextView pendingCell) {

		double scoreValue = 0.0;
		int totalRecords = 0;

		if (rec.scheduleId.equalsIgnoreCase(scheduleId)) {
			Expectation currentExp = null;
			for (Expectation exp : this.data.expectations) {
				if (exp.id.equalsIgnoreCase(rec.expectationId)) {
					currentExp = exp;
					break;
				}
			}
			if (currentExp != null) {

				for (ScoreOption scoreOpt : currentExp.scoreOptions) {
					if (scoreOpt.id.equalsIgnoreCase(rec.scoreId)) {
						scoreValue += Float.parseFloat(scoreOpt.value);
						totalRecords++;
					}
				}
			}
		}
		double rowAverage = 0.0;
		if (totalRecords > 0) {
			Double percentage = (scoreValue / totalRecords) * 100.0;
			cell.setText(String.format("%.2f%%", percentage));
			rowAverage += percentage;
			// With only a single percentage collected, setting the count to 1 makes rowAverage /
			// totalRecords equal that percentage. For example, 0.5 becomes 50.00%.
			totalRecords = 1;
		} else {
			cell.setText("");
		}

		if (rowAverage > 0) {
			pendingCell.setText(String.format("%.2f%%", rowAverage / totalRecords));
			pendingCell.setBackgroundColor(Color.parseColor("#00CC00"));
		} else {
			pendingCell.setBackgroundColor(Color.WHITE);
		}

		// Makes the list call getView again, so each grid is rebuilt from the records that were
		// just edited.
		notifyDataSetChanged();
	}

}
