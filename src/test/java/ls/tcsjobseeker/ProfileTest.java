/*
 * Drives the profile screens end to end: a signed-in account opens the background screen, whose
 * two lists show education and experience entries, and tapping a row or an add icon starts the
 * matching editor. Each editor test fills in or changes the form, saves, dismisses the success
 * dialog, and then checks the background list after it is paused and resumed, so the list must
 * refetch on resume. The background controller lives in a field so a test can reload the same
 * screen after an editor finishes, which means openBackground must run before reloaded. Skills are
 * edited on their own screen and checked again by opening a fresh copy.
 */
package ls.tcsjobseeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;
import java.util.List;

import ls.tcsjobseeker.activity.AddEducationActivity;
import ls.tcsjobseeker.activity.AddExperienceActivity;
import ls.tcsjobseeker.activity.AddSkillsActivity;
import ls.tcsjobseeker.activity.BackgroundActivity;
import ls.tcsjobseeker.model.EducationData;
import ls.tcsjobseeker.utility.UtilCalender;

/**
 * Education and experience (list, add, edit, delete) and skills.
 */
public class ProfileTest extends AppTestCase {

    /**
     * Set by openBackground and read by reloaded and by later list lookups, so any test that reads
     * the background lists must call openBackground first.
     */
    private ActivityController<BackgroundActivity> background;

    /**
     * Builds and fully starts the background screen, then waits for its requests so the lists are
     * filled before the chosen list is returned.
     */
    private RecyclerView openBackground(int listId) {
        background = Robolectric.buildActivity(BackgroundActivity.class).setup();
        awaitRequests();
        return background.get().findViewById(listId);
    }

    /**
     * Leaves the list and comes back to it, as after an editor closes.
     */
    private List<String> reloaded(int listId, int textId) {
        // Pausing and resuming stand in for an editor opening on top and then closing, so the
        // checks after a save depend on the screen refetching in resume rather than in create.
        background.pause().resume();
        awaitRequests();
        RecyclerView list = background.get().findViewById(listId);
        // An empty adapter gives an empty list without asking rowTexts for rows, so callers can
        // still test contains after the last entry is deleted.
        return list.getAdapter().getItemCount() == 0 ? List.of() : rowTexts(list, textId);
    }

    @Test
    public void backgroundListsEntriesAndOpensEditors() {
        signIn("ravi@example.com", "ravi1234");
        RecyclerView educations = openBackground(R.id.rvEducation);
        RecyclerView experiences = background.get().findViewById(R.id.rvExperience);
        // Rows appear in the order the server returned them, with one string per row taken from
        // the given text view.
        assertEquals(List.of("Pune University", "Mumbai University"), rowTexts(educations, R.id.tvUniversity));
        assertEquals("Completed in 2018", rowTexts(educations, R.id.tvCourseYear).get(0));
        assertEquals(List.of("Jan 2018 - Mar 2020", "Apr 2020 - Dec 2022"), rowTexts(experiences, R.id.tvYear));

        // Tapping the second education row must start the editor in edit mode with that entry
        // serialized under "Detail"; the id "702" ties the row to its record.
        row(educations, 1).performClick();
        Intent edit = nextStarted();
        assertEquals(AddEducationActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("Type"));
        assertEquals("702", ((EducationData) edit.getSerializableExtra("Detail")).getId());
        row(experiences, 0).performClick();
        assertEquals(AddExperienceActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The add icons start the same editors with no extras at all, which is how the editor
        // tells adding from editing.
        click(background.get(), R.id.ivAddEducation);
        assertNull(nextStarted().getExtras());
        click(background.get(), R.id.ivAddExperience);
        assertNull(nextStarted().getExtras());
    }

    @Test
    public void addEducationWithCourseSpecializationAndYear() {
        signIn("dev@example.com", "dev12345");
        openBackground(R.id.rvEducation);
        AddEducationActivity form = launch(AddEducationActivity.class);
        // Saving an empty form stops at the first rule, the course name.
        click(form, R.id.tvSave);
        assertEquals("Please Enter course name", dialogMessage());

        // Course options come from the server in list order; after B.Com, tapping specialization
        // fills "Not Available" at once, so a course without specializations needs no picker.
        click(form, R.id.etCourseName);
        assertEquals(List.of("B.Tech", "MBA", "B.Com"), dialogOptions(form));
        choose(form, "B.Com");
        click(form, R.id.etSpecialization);
        assertEquals("Not Available", text(form, R.id.etSpecialization));
        // Switching to B.Tech then offers its own two specializations, so the options follow the
        // chosen course.
        click(form, R.id.etCourseName);
        choose(form, "B.Tech");
        assertEquals("B.Tech", text(form, R.id.etCourseName));
        click(form, R.id.etSpecialization);
        assertEquals(List.of("Computer Science", "Mechanical"), dialogOptions(form));
        choose(form, "Mechanical");
        type(form, R.id.etUniversity, "IIT Bombay");
        click(form, R.id.etPassingYear);
        // The date picker takes a full date, but the passing-year field keeps only the year,
        // "2016".
        pickDate(2016, 4, 20);
        assertEquals("2016", text(form, R.id.etPassingYear));

        click(form, R.id.tvSave);
        // Pressing OK on the success dialog finishes the form, and only a reload of the background
        // list shows the new university and course.
        awaitDialog("Education added successfully.");
        clickDialogOk();
        assertTrue(form.isFinishing());
        assertTrue(reloaded(R.id.rvEducation, R.id.tvUniversity).contains("IIT Bombay"));
        assertTrue(rowTexts(background.get().findViewById(R.id.rvEducation), R.id.tvCourseName).contains("B.Tech"));
    }

    @Test
    public void educationPickersDropStalePicksAndCloseOnRecreate() {
        signIn("dev@example.com", "dev12345");
        ActivityController<AddEducationActivity> screen = Robolectric.buildActivity(AddEducationActivity.class).setup();
        AddEducationActivity form = screen.get();
        // MBA then Marketing, then a switch of course to B.Tech, must clear the specialization,
        // because Marketing belongs to the old course.
        click(form, R.id.etCourseName);
        choose(form, "MBA");
        click(form, R.id.etSpecialization);
        choose(form, "Marketing");
        click(form, R.id.etCourseName);
        choose(form, "B.Tech");
        assertEquals("", text(form, R.id.etSpecialization));
        // Pressing OK without choosing leaves the field empty rather than taking the first option.
        click(form, R.id.etSpecialization);
        pressOk(form);
        assertEquals("", text(form, R.id.etSpecialization));
        // With the specialization picker still open, the screen is recreated, and the test expects
        // this to complete without error.
        click(form, R.id.etSpecialization);
        recreate(screen);

        // A fresh screen checks the course picker the same way: OK with no choice leaves the
        // course empty, and recreating with the picker open must complete.
        screen = Robolectric.buildActivity(AddEducationActivity.class).setup();
        click(screen.get(), R.id.etCourseName);
        pressOk(screen.get());
        assertEquals("", text(screen.get(), R.id.etCourseName));
        click(screen.get(), R.id.etCourseName);
        recreate(screen);
    }

    @Test
    public void editThenDeleteEducation() {
        signIn("dev@example.com", "dev12345");
        RecyclerView educations = openBackground(R.id.rvEducation);
        // Rows are found by their text rather than by position, so the test does not depend on
        // list order.
        rowWith(educations, R.id.tvUniversity, "Delhi University").performClick();
        // The intent the row tap started is launched as the editor, so the form receives the row's
        // entry; the title and the prefilled specialization show edit mode.
        AddEducationActivity form = launch(AddEducationActivity.class, nextStarted());
        assertEquals("Edit Education", text(form, R.id.tvTitle));
        assertEquals("Marketing", text(form, R.id.etSpecialization));
        type(form, R.id.etUniversity, "Delhi University North");
        click(form, R.id.tvSave);
        awaitDialog("Education updated successfully.");
        clickDialogOk();
        assertTrue(reloaded(R.id.rvEducation, R.id.tvUniversity).contains("Delhi University North"));

        // The edited entry is opened again under its new name, and in edit mode the delete button
        // is visible.
        rowWith(background.get().findViewById(R.id.rvEducation), R.id.tvUniversity, "Delhi University North").performClick();
        form = launch(AddEducationActivity.class, nextStarted());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnDelete).getVisibility());
        // Delete asks for confirmation first; after Yes and the success dialog, the form finishes
        // and the reloaded list no longer holds the entry.
        click(form, R.id.btnDelete);
        clickConfirmYes();
        awaitDialog("Education deleted successfully.");
        clickDialogOk();
        assertTrue(form.isFinishing());
        assertFalse(reloaded(R.id.rvEducation, R.id.tvUniversity).contains("Delhi University North"));
    }

    @Test
    public void addExperienceWithMonthPickers() {
        signIn("dev@example.com", "dev12345");
        openBackground(R.id.rvExperience);
        AddExperienceActivity form = launch(AddExperienceActivity.class);
        // On an empty form the industry is checked first.
        click(form, R.id.tvSave);
        assertEquals("Please Enter Industry", dialogMessage());
        // Tapping the end date before any start date is refused with its own message, so an end
        // date can't be picked first.
        click(form, R.id.etYearTo);
        assertEquals("Please Enter Start Year", dialogMessage());

        type(form, R.id.etIndustry, "Software");
        type(form, R.id.etFunctional, "Testing");
        type(form, R.id.etRole, "Tester");
        type(form, R.id.etCompany, "Acme Software");
        type(form, R.id.etDesignation, "QA Engineer");
        type(form, R.id.etDescription, "Tested the apps.");
        // pickDate follows Calendar's zero-based months, so month 6 is July, and the field shows
        // the date formatted by UtilCalender.sdf.
        click(form, R.id.etYearFrom);
        pickDate(2021, 6, 10);
        assertEquals(UtilCalender.sdf.format(new GregorianCalendar(2021, 6, 10).getTime()), text(form, R.id.etYearFrom));
        click(form, R.id.etYearTo);
        // 28 June 2021 falls before 10 July 2021, so the end date is rejected and the field stays
        // empty.
        pickDate(2021, 5, 28);
        assertEquals("End date should be greater or equal to Start date", dialogMessage());
        assertEquals("", text(form, R.id.etYearTo));
        click(form, R.id.etYearTo);
        // 1 February 2022 is accepted, and after saving the entry appears in the list as "Jul 2021
        // - Feb 2022".
        pickDate(2022, 1, 1);

        click(form, R.id.tvSave);
        awaitDialog("Experience added successfully.");
        clickDialogOk();
        assertTrue(reloaded(R.id.rvExperience, R.id.tvYear).contains("Jul 2021 - Feb 2022"));
    }

    /**
     * In French the stored month names ("Jun") are still read as months.
     */
    @Test
    @Config(qualifiers = "fr")
    public void editExperienceSendsOnceThenDelete() {
        signIn("dev@example.com", "dev12345");
        RecyclerView experiences = openBackground(R.id.rvExperience);
        rowWith(experiences, R.id.tvDesignation, "Store Manager").performClick();
        AddExperienceActivity form = launch(AddExperienceActivity.class, nextStarted());
        // The stored start month still shows as "Jun, 2019" under the French locale.
        assertEquals("Jun, 2019", text(form, R.id.etYearFrom));
        type(form, R.id.etIndustry, "");
        click(form, R.id.tvSave);
        assertEquals("Please Enter Industry", dialogMessage());
        // Half a second later the message read is still the industry error, so no other dialog
        // followed the refused save.
        pause(500);
        assertEquals("Please Enter Industry", dialogMessage());
        type(form, R.id.etIndustry, "Retail");
        type(form, R.id.etDesignation, "Area Manager");
        click(form, R.id.tvSave);
        awaitDialog("Experience updated successfully.");
        // After pending requests drain and another half second passes, exactly one success dialog
        // must have been shown, so one tap on save sends one update.
        awaitRequests();
        pause(500);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "Experience updated successfully.".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
        clickDialogOk();
        List<String> years = reloaded(R.id.rvExperience, R.id.tvYear);
        // The untouched months come back as "Jun 2019 - May 2021", so the dates read under French
        // were saved back unchanged.
        assertTrue(years.contains("Jun 2019 - May 2021"));
        assertTrue(rowTexts(background.get().findViewById(R.id.rvExperience), R.id.tvDesignation).contains("Area Manager"));

        rowWith(background.get().findViewById(R.id.rvExperience), R.id.tvDesignation, "Area Manager").performClick();
        form = launch(AddExperienceActivity.class, nextStarted());
        click(form, R.id.btnDelete);
        clickConfirmYes();
        awaitDialog("Experience deleted successfully.");
        clickDialogOk();
        assertFalse(reloaded(R.id.rvExperience, R.id.tvDesignation).contains("Area Manager"));
    }

    @Test
    public void skillsPickAddRemoveAndSave() {
        signIn("ravi@example.com", "ravi1234");
        AddSkillsActivity skills = launch(AddSkillsActivity.class);
        awaitRequests();
        // Skills use the rvCoverLetter and tvCoverLetter views, and the skills already held are
        // loaded from the server.
        RecyclerView list = skills.findViewById(R.id.rvCoverLetter);
        assertEquals(List.of("Java", "SQL"), rowTexts(list, R.id.tvCoverLetter));

        click(skills, R.id.etSkill);
        // The picker offers every skill option, including ones already in the list.
        assertEquals(List.of("Java", "Android", "SQL", "Python", "Communication", "Excel"), dialogOptions(skills));
        choose(skills, "Python");
        assertEquals("Python", text(skills, R.id.etSkill));
        click(skills, R.id.tvAddSkill);
        // Java is already held, so adding it again is refused; an empty field is refused too,
        // leaving Python as the only addition.
        type(skills, R.id.etSkill, "Java");
        click(skills, R.id.tvAddSkill);
        assertEquals("Skill already in the list", dialogMessage());
        type(skills, R.id.etSkill, "");
        click(skills, R.id.tvAddSkill);
        assertEquals("Please choose at least one skills", dialogMessage());
        assertEquals(List.of("Java", "SQL", "Python"), rowTexts(list, R.id.tvCoverLetter));

        // The cross on a row removes that skill from the list at once, before any save.
        rowWith(list, R.id.tvCoverLetter, "SQL").findViewById(R.id.ivCross).performClick();
        assertEquals(List.of("Java", "Python"), rowTexts(list, R.id.tvCoverLetter));
        click(skills, R.id.tvSave);
        awaitDialog("Skills updated successfully.");
        clickDialogOk();
        assertTrue(skills.isFinishing());

        // A fresh screen loads the list back from the server, which shows both the addition and
        // the removal were stored.
        ActivityController<AddSkillsActivity> again = Robolectric.buildActivity(AddSkillsActivity.class).setup();
        awaitRequests();
        assertEquals(List.of("Java", "Python"), rowTexts(again.get().findViewById(R.id.rvCoverLetter), R.id.tvCoverLetter));
        click(again.get(), R.id.etSkill);
        // As with the education pickers, OK without a choice leaves the field empty, and
        // recreating with the picker open must complete.
        pressOk(again.get());
        assertEquals("", text(again.get(), R.id.etSkill));
        click(again.get(), R.id.etSkill);
        recreate(again);
    }
}
