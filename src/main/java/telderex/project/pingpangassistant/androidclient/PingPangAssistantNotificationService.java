package telderex.project.pingpangassistant.androidclient;

/**
 * 消息推送服务
 */
public class PingPangAssistantNotificationService
{
}
