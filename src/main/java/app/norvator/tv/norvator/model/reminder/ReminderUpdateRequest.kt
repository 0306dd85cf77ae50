package app.norvator.tv.norvator.model.reminder

class ReminderUpdateRequest
