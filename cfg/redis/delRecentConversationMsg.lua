-- Marks the last message of a conversation of a user as deleted by the user when it is the deleted one
-- (its content is then not shown; a newer message clears the mark). Key layout: addRecentConversation.lua.
-- KEYS: user id, conversation id, id of the deleted message ("0": all messages of the conversation)
local user, conv = KEYS[1], KEYS[2]
local msgid = redis.call('HGET', 'ES:RC_MSGID:' .. user, conv)
if msgid and (KEYS[3] == '0' or KEYS[3] == msgid) then
	redis.call('HSET', 'ES:RC_DEL:' .. user, conv, msgid)
end
